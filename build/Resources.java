/*
 * Builds, in one pass of main, the resource APK and the R sources for JVM tests. The app's res is
 * staged with the attr and anim type ids exchanged in public.xml, each unpacked AAR's res is
 * staged and patched, assets are merged, and aapt runs once over all of it. Every app-package id
 * of type 1 or 4 in the APK aapt writes is passed through swap, chunk by chunk, and so is each id
 * copied from aapt's R.txt into the generated R classes. The only static state is the cardview
 * flag, which main sets before any stageAar call reads it.
 */
import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The resource step. Debian's aapt (v1) packages src/main/AndroidManifest.xml and src/main/res, with the res of the
 * unpacked AARs, into the resource APK that Robolectric reads, and the R classes that the tree lacks are written from
 * its symbols: full ones for the packages named below, and for each AAR the symbols its own R.txt lists.
 *
 * aapt v1 requires attr to be the first type (id 0x01), while the tree's R classes (public.xml) give attr 0x04 and
 * anim 0x01. So aapt runs with those two type ids exchanged, and the APK (resources.arsc, the compiled XML files) and
 * the R classes are then rewritten with them exchanged back.
 * AAR res is staged first in a form aapt v1 reads: no translations, nothing past API 29 (Debian's framework-res),
 * id tags as items, macros put in place.
 *
 * Usage: java Resources.java ROOT AARS OUT FRAMEWORK_APK
 *   AARS: the unpacked AARs (NAME/res, NAME/AndroidManifest.xml, NAME/R.txt); OUT gets resources.apk, r/ (sources)
 *   and test-config/com/android/tools/test_config.properties (for Robolectric).
 */
public class Resources {
    /** Packages whose R classes the tree uses but lacks: each gets every symbol. */
    static final List<String> FULL = List.of("com.selbenex.dji4system", "com.sytenix", "com.ixteto.drone.sdk.expose");
    /** Packages the tree holds an R class for. */
    static final Set<String> IN_TREE = Set.of("com.selbenex.pilot", "com.selbenex.pilotkit", "com.selbenex.pilotcore",
            "com.selbenex.pilotshell", "com.selbenex.dji5system", "com.selbenex.ixteto15system",
            "com.selbenex.ixteto20system", "com.selbenex.evidencemedia", "com.selbenex.autotrack");
    /**
     * The highest API level a staged vN folder may name: values-v29 is kept, values-v30 is
     * dropped.
     */
    static final int FRAMEWORK_API = 29;

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]), aars = Paths.get(args[1]), out = Paths.get(args[2]);
        String framework = args[3];
        Path stage = out.resolve("stage"), symbols = out.resolve("symbols");
        // stage and r are emptied on every run, so files from AARs or packages that have since
        // gone don't linger; symbols is only created, and aapt overwrites its contents.
        deleteTree(stage);
        deleteTree(out.resolve("r"));
        Files.createDirectories(symbols);

        // The app's res, with public.xml's attr and anim type ids exchanged
        Path appRes = stage.resolve("app");
        copyTree(root.resolve("src/main/res"), appRes);
        Path pub = appRes.resolve("values/public.xml");
        // Every 8-digit hex id in public.xml goes through swap. So 0x7f040000, an attr, becomes
        // 0x7f010000, and anim's 0x7f010000 becomes 0x7f040000; ids of other types and other
        // packages stay as they are.
        Matcher m = Pattern.compile("id=\"0x([0-9a-fA-F]{8})\"").matcher(Files.readString(pub));
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, String.format("id=\"0x%08x\"", swap((int) Long.parseLong(m.group(1), 16))));
        m.appendTail(sb);
        Files.writeString(pub, sb);

        // The AARs' res
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", root.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-F", out.resolve("resources.ap_").toString(), "-m", "-J", symbols.toString(), "--output-text-symbols", symbols.toString(),
                "-S", appRes.toString()));
        // Keyed and sorted by package, so R classes are written in name order. A package named by
        // two AAR folders keeps the R.txt of the folder that sorts later.
        Map<String, Path> aarPackages = new TreeMap<>();
        File[] dirs = aars.toFile().listFiles(File::isDirectory);
        // Sorting fixes the order of the -S folders and of the asset copies, which would otherwise
        // follow whatever order listFiles returns.
        Arrays.sort(dirs);
        // The merged assets: the AARs' and the app's, as an Android build merges them
        Path assets = out.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // AARs are copied in name order and the app last, each copy replacing files at the same
        // path. So the app's asset wins over any AAR's, and a later AAR's wins over an earlier
        // one's.
        for (File dir : dirs) if (Files.isDirectory(dir.toPath().resolve("assets"))) copyTree(dir.toPath().resolve("assets"), assets);
        if (Files.isDirectory(root.resolve("src/main/assets"))) copyTree(root.resolve("src/main/assets"), assets);
        command.addAll(List.of("-A", assets.toString()));
        // Set before the staging loop because stageAar reads it, both to decide whether material
        // gets the card attrs and whether parent="CardView" is cleared.
        cardview = Arrays.stream(dirs).anyMatch(d -> d.getName().startsWith("cardview-"));
        for (File dir : dirs) {
            Path res = dir.toPath().resolve("res");
            if (!Files.isDirectory(res)) continue;
            Path staged = stage.resolve("aar").resolve(dir.getName());
            // An AAR whose res holds only translations or folders past API 29 adds no -S folder.
            if (stageAar(res, staged)) command.addAll(List.of("-S", staged.toString()));
            Path rtxt = dir.toPath().resolve("R.txt");
            String pkg = manifestPackage(dir.toPath().resolve("AndroidManifest.xml"));
            // Only AARs with a package, a non-empty R.txt and no R class in the tree get R
            // sources. Their R.txt supplies names only, and the values come from aapt's combined
            // symbols.
            if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0 && !IN_TREE.contains(pkg)) aarPackages.put(pkg, rtxt);
        }
        run(command);

        // The APK with the type ids exchanged back
        rewriteApk(out.resolve("resources.ap_"), out.resolve("resources.apk"));

        // The R classes
        Map<String, Map<String, String>> all = readSymbols(symbols.resolve("R.txt"));
        // only is null here, so each FULL package gets every symbol aapt produced, the app's and
        // all AARs' alike.
        for (String pkg : FULL) writeR(out.resolve("r"), pkg, all, null);
        for (Map.Entry<String, Path> e : aarPackages.entrySet()) {
            // Skipped so that a FULL package, already written in full, is not overwritten with
            // only its AAR's subset.
            if (FULL.contains(e.getKey())) continue;
            writeR(out.resolve("r"), e.getKey(), all, readSymbols(e.getValue()));
        }

        // Robolectric's configuration
        Path config = out.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The paths are written absolute, so they stay valid whatever the working directory of the
        // tests.
        Files.writeString(config, "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_resource_apk=" + out.resolve("resources.apk").toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_custom_package=com.selbenex.pilot\n");
    }

    /**
     * Only app ids (top byte 0x7f) change, and only type bytes 1 and 4, which trade places:
     * 0x7f01002a becomes 0x7f04002a and back again. Applying swap twice therefore gives the
     * original id, and framework ids such as 0x01010000 pass through unchanged.
     */
    static int swap(int id) {
        if ((id >>> 24) != 0x7f) return id;
        int t = (id >> 16) & 0xff;
        if (t == 0x01) return (id & 0xff00ffff) | 0x00040000;
        if (t == 0x04) return (id & 0xff00ffff) | 0x00010000;
        return id;
    }

    // ---- staging the AARs' res

    static final Pattern LOCALE = Pattern.compile("^([a-z]{2,3}|b\\+.*|r[A-Z]{2})$");
    /**
     * These qualifiers follow the folder's type. LOCALE matches a language of two or three
     * lowercase letters, a b+ form or a region rXX, and VERSION captures the number of vN.
     */
    static final Pattern VERSION = Pattern.compile("^v(\\d+)$");

    /** Copies an AAR's res in a form aapt v1 reads; false if nothing is left. */
    static boolean cardview;

    /**
     * Reads every regular file under res in sorted path order and keeps those without a locale or
     * too-new version qualifier. It gathers macro definitions from the kept values XML before any
     * file is written, so a layout finds a macro even when its values file sorts later. Returns
     * false before writing anything when nothing is kept.
     */
    static boolean stageAar(Path res, Path to) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        List<Path> kept = new ArrayList<>();
        for (Path f : files) {
            // getName(0) is the folder directly under res. For example, values-night-v21 splits
            // into [values, night, v21], and the qualifiers from index 1 on are checked.
            String folder = res.relativize(f).getName(0).toString();
            String[] q = folder.split("-");
            boolean skip = false;
            for (int i = 1; i < q.length; i++) {
                Matcher v = VERSION.matcher(q[i]);
                // layout-v31 and values-b+sr+Latn are skipped; values-v21 and drawable-night are
                // kept.
                if (LOCALE.matcher(q[i]).matches() || (v.matches() && Integer.parseInt(v.group(1)) > FRAMEWORK_API)) skip = true;
            }
            if (skip) continue;
            kept.add(f);
            if (folder.startsWith("values") && f.toString().endsWith(".xml")) {
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).strip());
            }
        }
        if (kept.isEmpty()) return false;
        // The name checked is the AAR folder's, the parent of res. The attrs file is written only
        // when some file was kept and no cardview folder exists.
        if (res.getParent().getFileName().toString().startsWith("material-1.") && !cardview) {
            // the attrs of androidx.cardview (not among the libraries) that material's styles and styleables name
            Path attrs = to.resolve("values/cardview-attrs.xml");
            Files.createDirectories(attrs.getParent());
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String a : List.of("cardBackgroundColor:color", "cardCornerRadius:dimension", "cardElevation:dimension",
                    "cardMaxElevation:dimension", "cardPreventCornerOverlap:boolean", "cardUseCompatPadding:boolean",
                    "contentPadding:dimension", "contentPaddingBottom:dimension", "contentPaddingLeft:dimension",
                    "contentPaddingRight:dimension", "contentPaddingTop:dimension")) {
                String[] p = a.split(":");
                sb.append("    <attr name=\"").append(p[0]).append("\" format=\"").append(p[1]).append("\" />\n");
            }
            Files.writeString(attrs, sb.append("</resources>\n"));
        }
        for (Path f : kept) {
            Path dst = to.resolve(res.relativize(f).toString());
            Files.createDirectories(dst.getParent());
            // Non-XML files, such as images, are copied byte for byte.
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, dst, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String text = Files.readString(f);
            // Each rewrite is a regex over the whole text, not an XML parse, so it matches only
            // the exact attribute order shown. <id name="x"/> becomes an id item, and a dimen
            // holding a percentage such as 50% becomes a typed item.
            text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            text = text.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            // Macro definitions were already gathered above; references to them are replaced at
            // the end.
            text = text.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
            // Removes every android:lStar="..." attribute together with its leading whitespace.
            // The styleable entry, which names lStar without setting it, is handled on the next
            // line.
            text = text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            // android:lStar (API 31) in a styleable: an attr of the app with the same R field name, which no XML sets
            text = text.replaceAll("<attr name=\"android:lStar\"\\s*/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            // androidx.cardview is not among the libraries: material's styles lose that parent (its attrs are below)
            if (!cardview) text = text.replace("parent=\"CardView\"", "parent=\"\"");
            // A framework attr in a styleable keeps only its name. Running before dedupeStyleables
            // lets these entries match its <attr name="..."/> pattern.
            text = text.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
            text = dedupeStyleables(text);
            text = unformatted(text);
            // aapt v1 knows an id only once declared: a reference before its declaration declares it
            if (!res.relativize(f).getName(0).toString().startsWith("values")) text = text.replace("\"@id/", "\"@+id/");
            Matcher m = Pattern.compile("@macro/(\\w+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
            m.appendTail(sb);
            Files.writeString(dst, sb);
        }
        return true;
    }

    /** aapt v1 rejects an attr listed twice in one declare-styleable. */
    static String dedupeStyleables(String text) {
        // (?s) lets .*? span lines, and the reluctant match ends each block at its own closing
        // tag. Each block gets a fresh seen set, so the same attr in two styleables survives in
        // both.
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("\\s*<attr name=\"([^\"]+)\"\\s*/>").matcher(m.group());
            StringBuilder block = new StringBuilder();
            while (a.find()) a.appendReplacement(block, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
            a.appendTail(block);
            // quoteReplacement is needed because the block's text may contain $ or \.
            m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** aapt v1 rejects a string with several non-positional substitutions unless marked formatted="false". */
    static String unformatted(String text) {
        // Only strings with no nested tags and no attribute besides name are examined.
        Matcher m = Pattern.compile("<string name=\"([^\"]+)\">([^<]*)</string>").matcher(text);
        // Counts each % that starts a non-positional spec. '%s of %d' counts 2 and gets
        // formatted="false"; '%1$s of %2$d' counts 0; '100%%' counts 0, because each % borders the
        // other.
        Pattern spec = Pattern.compile("(?<!%)%(?![0-9]+\\$|%)");
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            long n = spec.matcher(m.group(2)).results().count();
            m.appendReplacement(sb, Matcher.quoteReplacement(n < 2 ? m.group()
                    : "<string name=\"" + m.group(1) + "\" formatted=\"false\">" + m.group(2) + "</string>"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." anywhere in the file. A null result, from a missing
        // manifest or one without a package, leaves that AAR without R sources.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---- rewriting the APK

    static void rewriteApk(Path from, Path to) throws IOException {
        // Each entry is read whole and patched in place, which leaves its length unchanged, then
        // written with its original compression method.
        try (ZipFile in = new ZipFile(from.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(to))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                String n = e.getName();
                if (n.equals("resources.arsc")) rewriteTable(data);
                else if (n.endsWith(".xml") && data.length > 8 && (data[0] & 0xff) == 0x03 && data[1] == 0 && data[2] == 0x08) rewriteXml(data);
                ZipEntry o = new ZipEntry(n);
                o.setMethod(e.getMethod());
                // ZipOutputStream needs the size, compressed size and CRC before a STORED entry is
                // written; for DEFLATED entries it computes them itself.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    o.setSize(data.length);
                    o.setCompressedSize(data.length);
                    o.setCrc(crc.getValue());
                }
                out.putNextEntry(o);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    /**
     * Resource chunks are little-endian. Every access below uses an absolute offset, so the
     * buffer's position is never relied on.
     */
    static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    static void swapAt(ByteBuffer b, int pos) {
        b.putInt(pos, swap(b.getInt(pos)));
    }

    /** A Res_value at pos: references and attributes get their id swapped. */
    static void value(ByteBuffer b, int pos) {
        // The data type is byte 3 of Res_value, with the data at +4. Types 0x01, 0x02, 0x07 and
        // 0x08 are references, attributes and their dynamic forms, all of which hold resource ids.
        // Colors, strings and other values are left alone even when their bits begin with 0x7f.
        int type = b.get(pos + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) swapAt(b, pos + 4);
    }

    static void rewriteTable(byte[] data) {
        ByteBuffer b = le(data);
        // Chunks after the table header are walked by each chunk's own size at +4. Only package
        // chunks (0x0200) are rewritten; the global string pool is skipped.
        int headerSize = b.getShort(2) & 0xffff, size = b.getInt(4);
        for (int pos = headerSize; pos < size; pos += b.getInt(pos + 4)) {
            if ((b.getShort(pos) & 0xffff) == 0x0200) rewritePackage(b, pos);
        }
    }

    static void rewritePackage(ByteBuffer b, int start) {
        int headerSize = b.getShort(start + 2) & 0xffff, size = b.getInt(start + 4);
        // Only the app package, id 0x7f, is changed.
        if (b.getInt(start + 8) != 0x7f) return;
        // The offset of the type string pool sits after the package id and the 256-byte name, and
        // is relative to the chunk's start.
        int typeStrings = start + b.getInt(start + 8 + 4 + 256);
        // type names: index id-1; exchange the names of types 1 and 4
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        // The offsets array follows the pool header. Entry 0 names type 1 and entry 3 (+12) names
        // type 4, so exchanging these two offsets exchanges the names.
        int a = b.getInt(offsets), d = b.getInt(offsets + 12);
        b.putInt(offsets, d);
        b.putInt(offsets + 12, a);
        // Type spec (0x0202) and type (0x0201) chunks both carry the type id byte at +8, which is
        // switched between 1 and 4.
        for (int pos = start + headerSize; pos < start + size; pos += b.getInt(pos + 4)) {
            int type = b.getShort(pos) & 0xffff;
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(pos + 8) & 0xff;
                if (id == 1) b.put(pos + 8, (byte) 4);
                else if (id == 4) b.put(pos + 8, (byte) 1);
            }
            if (type != 0x0201) continue;
            // entryCount lies at +12 and entriesStart at +16. The table after the header holds one
            // offset per entry, and -1 marks an entry absent from this configuration.
            int hs = b.getShort(pos + 2) & 0xffff, count = b.getInt(pos + 12), entries = pos + b.getInt(pos + 16);
            for (int i = 0; i < count; i++) {
                int off = b.getInt(pos + hs + 4 * i);
                if (off == -1) continue;
                int e = entries + off, esize = b.getShort(e) & 0xffff, flags = b.getShort(e + 2) & 0xffff;
                // A map entry, as for a style, holds a parent reference at +8 and a count at +12.
                // Each 12-byte item after the entry header is a 4-byte name, an attr id that gets
                // swapped, followed by an 8-byte Res_value.
                if ((flags & 0x0001) != 0) {
                    swapAt(b, e + 8);
                    int n = b.getInt(e + 12);
                    for (int k = 0, p = e + esize; k < n; k++, p += 12) {
                        swapAt(b, p);
                        value(b, p + 4);
                    }
                } else {
                    // A simple entry's Res_value follows its header of esize bytes.
                    value(b, e + esize);
                }
            }
        }
    }

    static void rewriteXml(byte[] data) {
        ByteBuffer b = le(data);
        int size = b.getInt(4);
        for (int pos = b.getShort(2) & 0xffff; pos < size; pos += b.getInt(pos + 4)) {
            int type = b.getShort(pos) & 0xffff, hs = b.getShort(pos + 2) & 0xffff, cs = b.getInt(pos + 4);
            if (type == 0x0180) {
                // The resource map gives the attr id behind each attribute name, and every id in
                // it goes through swap.
                for (int p = pos + hs; p < pos + cs; p += 4) swapAt(b, p);
            } else if (type == 0x0102) {
                int ext = pos + hs;
                // attributeStart, attributeSize and attributeCount lie at +8, +10 and +12 of the
                // element extension. Each attribute's typed value starts 12 bytes in, after its
                // namespace, name and raw value.
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff, n = b.getShort(ext + 12) & 0xffff;
                for (int k = 0; k < n; k++) value(b, ext + attrStart + k * attrSize + 12);
            } else if (type == 0x0104) {
                // A CDATA node's typed value follows its 4-byte data index.
                value(b, pos + hs + 4);
            }
        }
    }

    // ---- R classes

    /** R.txt: type -> name -> "int 0x7f..." or "int[] { ... }" */
    static Map<String, Map<String, String>> readSymbols(Path rtxt) throws IOException {
        Map<String, Map<String, String>> s = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // Splits into at most four fields. 'int attr foo 0x7f040001' gives type attr, name foo
            // and value 'int 0x7f040001', while an int[] line keeps its whole brace list in the
            // fourth field. Shorter lines are skipped, a repeated name keeps its last value, and
            // the TreeMaps keep R output sorted.
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            s.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], p[0] + " " + p[3]);
        }
        return s;
    }

    static String swapAll(String v) {
        // Every 8-digit hex literal passes through swap; decimal styleable indices such as 0 have
        // no 0x and stay as they are.
        Matcher m = Pattern.compile("0x([0-9a-fA-F]{8})").matcher(v);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, String.format("0x%08x", swap((int) Long.parseLong(m.group(1), 16))));
        m.appendTail(sb);
        return sb.toString();
    }

    static void writeR(Path dir, String pkg, Map<String, Map<String, String>> all, Map<String, Map<String, String>> only) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("/* Written by the resource step (build/Resources.java) from aapt's symbols. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
        for (Map.Entry<String, Map<String, String>> t : all.entrySet()) {
            // With only null, every type and name in all is written. Otherwise only the types and
            // names the AAR's R.txt lists are written, with values from all, which holds the ids
            // of this combined build.
            Map<String, String> want = only == null ? t.getValue() : only.get(t.getKey());
            if (want == null) continue;
            StringBuilder c = new StringBuilder();
            for (String name : want.keySet()) {
                String v = t.getValue().get(name);
                // A name the AAR lists but aapt didn't produce is skipped; a type left empty gets
                // no nested class.
                if (v == null) continue;
                if (v.startsWith("int[] ")) {
                    c.append("        public static final int[] ").append(name).append(" = ")
                            .append(swapAll(v.substring(6)).replace("{ ", "{").replace(" }", "}")).append(";\n");
                } else {
                    c.append("        public static final int ").append(name).append(" = ").append(swapAll(v.substring(4))).append(";\n");
                }
            }
            if (c.length() == 0) continue;
            sb.append("    public static final class ").append(t.getKey()).append(" {\n        private ").append(t.getKey())
                    .append("() {}\n").append(c).append("    }\n");
        }
        sb.append("}\n");
        Path f = dir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb);
    }

    // ---- files

    static void run(List<String> command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).inheritIO().start();
        // inheritIO shows aapt's output in the build log. A non-zero exit throws, so main stops
        // before the APK, R classes and configuration are written.
        if (p.waitFor() != 0) throw new IOException("aapt failed: " + p.exitValue());
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dst = to.resolve(from.relativize(f).toString());
                Files.createDirectories(dst.getParent());
                // A file already at the destination path is replaced; this is what gives later
                // copies precedence in main.
                Files.copy(f, dst, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each file before its folder, so every folder is already empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
