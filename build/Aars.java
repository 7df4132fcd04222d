import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Unpacks Android libraries for a Maven build: each AAR's classes.jar and libs/*.jar go into one classes folder,
 * its res/ and AndroidManifest.xml into a folder of its own (for the resource step).
 * Usage: java Aars.java AAR_FOLDER CLASSES_FOLDER RES_FOLDER
 */
public class Aars {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), res = Paths.get(args[2]);
        // listFiles gives null when the folder is absent, which ends the run with nothing done.
        File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (files == null) return;
        for (File aar : files) {
            Path stamp = res.resolve(aar.getName() + ".done");
            if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() >= aar.lastModified()) continue;
            Path own = res.resolve(aar.getName().replaceFirst("\\.aar$", ""));
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("assets/")) {
                        Path to = own.toAbsolutePath().resolve(n).normalize();
                        // An entry name that normalizes outside the AAR's own folder, such as
                        // res/../../x, is skipped.
                        if (!to.startsWith(own.toAbsolutePath().normalize())) continue;
                        Files.createDirectories(to.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            Files.createDirectories(res);
            // The stamp is written only after every entry has been handled, so an exception
            // partway through leaves no stamp and the AAR is unpacked again on the next run.
            Files.write(stamp, new byte[0]);
        }
    }

    static void unjar(InputStream jar, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.endsWith("module-info.class")) continue;
                boolean service = n.startsWith("META-INF/services/");
                // All jars write into one folder, so other META-INF files are dropped; service
                // lists and .kotlin_module files are kept.
                if (n.startsWith("META-INF/") && !service && !n.endsWith(".kotlin_module")) continue;
                Path out = to.toAbsolutePath().resolve(n).normalize();
                if (!out.startsWith(to.toAbsolutePath().normalize())) continue;
                Files.createDirectories(out.getParent());
                // Service files are appended, each followed by a newline, so jars that list
                // providers for the same interface add to one file rather than the last one
                // replacing it.
                if (service) Files.write(out, (new String(in.readAllBytes()) + "\n").getBytes(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                else Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
