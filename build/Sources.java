import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Lays the sources that the build compiles: every file under ROOT/src/main/java, ROOT/stubs and ROOT/src/test/java
 * except those that LIST leaves out, mirrored into OUT/main, OUT/stubs and OUT/test (files that changed are copied again, files no
 * longer wanted are removed).
 * LIST: one entry a line, "path reason", the path relative to ROOT (a folder ends with /); # starts a comment.
 * Usage: java Sources.java ROOT LIST OUT
 */
public class Sources {
    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[0]);
        List<String> left = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) continue;
            left.add(t.split("\\s+", 2)[0]);
        }
        mirror(root, "src/main/java/", left, Paths.get(args[2], "main"));
        mirror(root, "stubs/", left, Paths.get(args[2], "stubs"));
        mirror(root, "src/test/java/", left, Paths.get(args[2], "test"));
    }

    static void mirror(Path root, String dir, List<String> left, Path out) throws IOException {
        Path from = root.resolve(dir);
        Set<String> files = new HashSet<>(), wanted = new HashSet<>();
        try (Stream<Path> all = Files.walk(from)) {
            all.filter(Files::isRegularFile).forEach(p -> files.add(from.relativize(p).toString().replace('\\', '/')));
        } catch (NoSuchFileException e) {
            // no such folder yet
        }
        Set<String> exact = new HashSet<>(left);
        for (String f : files) {
            String path = dir + f;
            if (exact.contains(path)) continue;
            if (left.stream().anyMatch(l -> l.endsWith("/") && path.startsWith(l))) continue;
            wanted.add(f);
            Path src = from.resolve(f), dst = out.resolve(f);
            if (Files.exists(dst) && Files.getLastModifiedTime(dst).equals(Files.getLastModifiedTime(src))
                    && Files.size(dst) == Files.size(src)) continue;
            Files.createDirectories(dst.getParent());
            Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
        if (Files.exists(out)) {
            try (Stream<Path> all = Files.walk(out)) {
                for (Path p : all.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (!wanted.contains(out.relativize(p).toString().replace('\\', '/'))) Files.delete(p);
                }
            }
        }
        System.out.println(dir + ": " + wanted.size() + " in the build, " + (files.size() - wanted.size()) + " left out");
    }
}
