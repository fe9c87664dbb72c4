import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run by maven-antrun-plugin in generate-sources with the
 * JDK's single-file source launcher (java AndroidResources.java ...), so it needs nothing but a JDK
 * and Debian's aapt.
 *
 * <ol>
 *   <li>unpacks every AAR that maven-dependency-plugin copied to target/aars/{main,test};
 *   <li>extracts their classes.jar (and libs/*.jar) into target/classes (main AARs) or
 *       target/test-classes (test-only AARs), so javac and surefire see them;
 *   <li>runs aapt (Android 10) on the app's res/ and every AAR's res/ (app first, overlays
 *       auto-added), writing target/aapt/resources.ap_ , R.txt and the app's R.java;
 *   <li>adds R.navigation to the app's R (aapt1 has no navigation type: graphs compile as res/xml);
 *   <li>writes an R class for each library package holding just the symbols of that library's R.txt,
 *       with the ids of the merged table (what the Android Gradle plugin does);
 *   <li>writes Robolectric's com/android/tools/test_config.properties.
 * </ol>
 *
 * Arguments: basedir buildDir classesDir testClassesDir appPackage frameworkResApk [extraRPackages]
 */
public class AndroidResources {
    /**
     * Takes the package attribute of the <manifest> tag only; [^>] keeps the match inside that one
     * tag, even when it spans lines.
     */
    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        // Six arguments are required; the seventh, extraRPackages, is optional and defaults to
        // none.
        if (args.length < 6 || args.length > 7) {
            throw new IllegalArgumentException("usage: AndroidResources basedir buildDir classesDir testClassesDir appPackage frameworkRes [extraRPackages]");
        }
        // Packages (colon-separated) that get a full copy of the app's R, like aapt --extra-packages:
        // for code written in former library modules that import their own R.
        String extraRPackages = args.length > 6 ? args[6].trim() : "";
        Path base = Paths.get(args[0]);
        Path build = Paths.get(args[1]);
        Path classes = Paths.get(args[2]);
        Path testClasses = Paths.get(args[3]);
        String appPackage = args[4];
        Path frameworkRes = Paths.get(args[5]);
        // fail exits the JVM with status 1, so nothing after a failed check runs.
        if (!Files.isRegularFile(frameworkRes)) {
            fail(frameworkRes + " is missing: apt-get install -y aapt android-framework-res");
        }

        long t0 = System.currentTimeMillis();
        // Only main AARs are returned: their res/ and R.txt feed aapt and the library R classes.
        // Test AARs add classes only.
        List<Path> mainAars = unpackAll(build.resolve("aars/main"), build.resolve("aars/unpacked/main"), classes);
        unpackAll(build.resolve("aars/test"), build.resolve("aars/unpacked/test"), testClasses);

        Path work = build.resolve("aapt");
        Path gen = build.resolve("generated-sources/aapt");
        Path testRes = build.resolve("generated-test-resources/aapt");
        // Outputs are rebuilt on every run, so resources or packages that were dropped leave
        // nothing behind. Unpacked AARs are kept and checked by their stamp instead.
        deleteTree(work);
        deleteTree(gen);
        deleteTree(testRes);
        Files.createDirectories(work);
        Files.createDirectories(gen);

        // 1. stage the app's res/: navigation/*.xml -> xml/, @navigation/ -> @xml/
        Path appRes = work.resolve("app-res");
        // The app's res/ is edited only in this copy. src/main/res must exist, because Files.walk
        // throws on a missing start path.
        copyTree(base.resolve("src/main/res"), appRes);
        List<String> navGraphs = new ArrayList<>();
        Path navDir = appRes.resolve("navigation");
        if (Files.isDirectory(navDir)) {
            Path xmlDir = Files.createDirectories(appRes.resolve("xml"));
            try (Stream<Path> s = Files.list(navDir)) {
                // Sorted, so the order of R.navigation is the same on every run.
                for (Path f : s.sorted().collect(Collectors.toList())) {
                    String name = f.getFileName().toString();
                    // Every file in navigation/ needs an extension; "main_graph.xml" gives
                    // "main_graph".
                    navGraphs.add(name.substring(0, name.lastIndexOf('.')));
                    // Without REPLACE_EXISTING this throws if res/xml already has a file of the
                    // same name, so graph names must not clash with xml resources.
                    Files.move(f, xmlDir.resolve(name));
                }
            }
            Files.delete(navDir);
            // Every XML file in the copy is rewritten, because layouts and values can reference a
            // graph as well as other graphs.
            try (Stream<Path> s = Files.walk(appRes)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    String text = read(f);
                    if (text.contains("@navigation/")) {
                        write(f, text.replace("@navigation/", "@xml/"));
                    }
                }
            }
        }

        // 2. library res dirs and packages
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(),
                "-S", appRes.toString()));
        // Sorted by package so library R classes are written in a stable order. A list is kept
        // because several AARs can share one package.
        Map<String, List<Path>> libraryRTxt = new TreeMap<>();
        for (Path aar : mainAars) {
            Path res = aar.resolve("res");
            if (Files.isDirectory(res) && !isEmptyDir(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            Path manifest = aar.resolve("AndroidManifest.xml");
            Path rTxt = aar.resolve("R.txt");
            // An AAR gets its own R only if it has a manifest and a non-empty R.txt.
            if (Files.isRegularFile(manifest) && Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = PACKAGE.matcher(read(manifest));
                // aapt already writes a full R.java for the app package and the extra packages,
                // and a library R at the same path would replace it.
                if (m.find() && !m.group(1).equals(appPackage)
                        && !(":" + extraRPackages + ":").contains(":" + m.group(1) + ":")) {
                    libraryRTxt.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rTxt);
                }
            }
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        if (!extraRPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(extraRPackages);
        }
        // R.txt lands in work/ and is read back in step 4.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", work.toString(),
                "-F", work.resolve("resources.ap_").toString()));

        // aapt1 rejects a reference to an id (@id/x) that only a later @+id/x in the same file
        // (or another file) creates; aapt2 accepts it. Declare every referenced id up front.
        TreeSet<String> idNames = new TreeSet<>();
        // Scans every -S directory, the app copy and each AAR's res. The ids file is written into
        // appRes afterwards, and aapt still sees it because appRes is already on the command.
        for (int i = 0; i < cmd.size(); i++) {
            if (cmd.get(i).equals("-S")) {
                try (Stream<Path> s = Files.walk(Paths.get(cmd.get(i + 1)))) {
                    for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                        // Matches both @id/x and @+id/x, but not @android:id/x, because the @ must
                        // come right before id/.
                        Matcher m = ID_REF.matcher(read(f));
                        while (m.find()) {
                            idNames.add(m.group(1));
                        }
                    }
                }
            }
        }
        // The TreeSet makes the declarations sorted and free of duplicates.
        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : idNames) {
            idsXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        // values/ may not exist yet in the app copy, so it is created here.
        write(Files.createDirectories(appRes.resolve("values")).resolve("zz_aapt1_ids.xml"), idsXml + "</resources>\n");

        // 3. aapt
        Process p;
        try {
            // inheritIO sends aapt's messages straight into the Maven log.
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            fail("cannot run aapt (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
            // fail has already exited. This return only lets the compiler see that p is assigned
            // below.
            return;
        }
        if (p.waitFor() != 0) {
            fail("aapt failed (exit " + p.exitValue() + ")");
        }

        // 4. ids of the merged table; R.navigation in the app's R (and its full copies)
        Map<String, String> ids = readSymbols(work.resolve("R.txt"));
        List<String> fullRPackages = new ArrayList<>(List.of(appPackage));
        if (!extraRPackages.isEmpty()) {
            // "a.b:c.d" splits into a.b and c.d, and aapt wrote an R.java for each of them.
            fullRPackages.addAll(List.of(extraRPackages.split(":")));
        }
        if (!navGraphs.isEmpty()) {
            StringBuilder nav = new StringBuilder("    public static final class navigation {\n");
            for (String g : navGraphs) {
                // Graphs were compiled as xml resources, so their ids come from the "int xml"
                // entries.
                nav.append("        public static final int ").append(g).append(" = ")
                        .append(ids.get("int xml " + g)).append(";\n");
            }
            nav.append("    }\n");
            for (String pkg : fullRPackages) {
                Path r = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
                String text = read(r);
                // Inserting before the last '}' puts class navigation inside R, after its other
                // nested classes.
                int end = text.lastIndexOf('}');
                write(r, text.substring(0, end) + nav + "}\n");
            }
        }

        // 5. one R per library package, with that library's symbols only
        for (Map.Entry<String, List<Path>> e : libraryRTxt.entrySet()) {
            // This must run after aapt, because every value comes from the merged R.txt.
            writeLibraryR(gen, e.getKey(), e.getValue(), ids);
        }

        // 6. Robolectric build-system API
        Path cfg = testRes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        write(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + work.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n");

        System.out.printf("AndroidResources: %d AARs, R for %s + %d library packages, %d ms%n",
                mainAars.size(), appPackage, libraryRTxt.size(), System.currentTimeMillis() - t0);
    }

    /** Unpacks each *.aar of {@code from} into its own folder, and its jars' classes into {@code classesOut}. */
    private static List<Path> unpackAll(Path from, Path to, Path classesOut) throws IOException {
        List<Path> result = new ArrayList<>();
        if (!Files.isDirectory(from)) {
            return result;
        }
        List<Path> aars;
        try (Stream<Path> s = Files.list(from)) {
            aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // forget unpacked AARs whose .aar is gone (a version change)
        if (Files.isDirectory(to)) {
            try (Stream<Path> s = Files.list(to)) {
                for (Path d : s.collect(Collectors.toList())) {
                    if (!Files.exists(from.resolve(d.getFileName() + ".aar"))) {
                        deleteTree(d);
                    }
                }
            }
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString();
            // Strips ".aar" (four characters): "foo-1.0.aar" becomes folder "foo-1.0".
            Path dir = to.resolve(name.substring(0, name.length() - 4));
            Path stamp = dir.resolve(".unpacked");
            // Unpacks again when there is no stamp or the .aar is newer than the stamp. The stamp
            // is created last, so an interrupted unpack has none and is redone.
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(dir);
                unzip(Files.newInputStream(aar), dir, null);
                if (Files.isDirectory(dir.resolve("res"))) {
                    // The patch runs only right after unpacking, and the stamp keeps it from being
                    // applied twice.
                    patchForAapt1(dir.resolve("res"));
                }
                Files.createFile(stamp);
            }
            // Classes are always extracted: target/classes may have been cleaned on its own.
            List<Path> jars = new ArrayList<>();
            if (Files.isRegularFile(dir.resolve("classes.jar"))) {
                jars.add(dir.resolve("classes.jar"));
            }
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // All of META-INF/ is skipped. With REPLACE_EXISTING, a class found in several
                // jars keeps the copy from the last jar.
                unzip(Files.newInputStream(jar), classesOut, "META-INF/");
            }
            result.add(dir);
        }
        return result;
    }

    /**
     * Id names must start with a letter or an underscore.
     */
    private static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z_][A-Za-z0-9_]*)");
    /**
     * Only <id name="x"/> and <id name="x"></id> are rewritten. Any other attribute on the tag
     * prevents a match.
     */
    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    private static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
    /**
     * The whitespace before format= is removed too, so no double space is left behind.
     */
    private static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    /**
     * Rewrites what aapt2 accepts in a library's res/values*.xml but Android 10's aapt1 rejects:
     * {@code <id name="x"/>} becomes {@code <item type="id" name="x"/>}; a format on an
     * {@code android:} attr inside a declare-styleable is dropped (aapt1 reads it as a redefinition).
     */
    private static void patchForAapt1(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Covers values, values-v21, values-night and every other folder whose name starts
            // with "values".
            files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String text = read(f);
            String out = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
            Matcher m = ATTR_TAG.matcher(out);
            StringBuffer sb = new StringBuffer();
            // Every <attr> tag with an android: name loses its format, wherever it sits in the
            // file.
            while (m.find()) {
                String tag = m.group();
                if (tag.contains("name=\"android:")) {
                    tag = FORMAT.matcher(tag).replaceAll("");
                }
                // quoteReplacement is needed because a tag may contain $ or \.
                m.appendReplacement(sb, Matcher.quoteReplacement(tag));
            }
            m.appendTail(sb);
            out = sb.toString();
            if (!out.equals(text)) {
                write(f, out);
            }
        }
    }

    /**
     * A null skipPrefix keeps every entry.
     */
    private static void unzip(InputStream in, Path dest, String skipPrefix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) {
                    continue;
                }
                // Any entry that normalizes to a path outside dest, such as "../x", stops the
                // unzip with an IOException.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) {
                    throw new IOException("bad zip entry " + e.getName());
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Copies only the current entry's bytes. Closing the ZipInputStream also
                    // closes in.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** R.txt lines keyed by "int type name" / "int[] styleable name", valued by the id text. */
    private static Map<String, String> readSymbols(Path rTxt) throws IOException {
        // Keeps R.txt order; if a key repeats, the later line wins.
        Map<String, String> ids = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt, StandardCharsets.UTF_8)) {
            // The limit of 4 keeps a styleable value in one piece: "int[] styleable Foo { 0x1, 0x2
            // }" gives key "int[] styleable Foo" and value "{ 0x1, 0x2 }". Lines with fewer than
            // four fields are skipped.
            String[] f = line.trim().split("\\s+", 4);
            if (f.length == 4) {
                ids.put(f[0] + " " + f[1] + " " + f[2], f[3]);
            }
        }
        return ids;
    }

    /**
     * Library constants take the merged table's values, so they equal the app's ids. Keys are
     * sorted, and " " sorts before "[", so int entries come before int[] entries within a type.
     */
    private static void writeLibraryR(Path gen, String pkg, List<Path> rTxts, Map<String, String> ids) throws IOException {
        Map<String, TreeSet<String>> byType = new TreeMap<>();
        int missing = 0;
        for (Path rTxt : rTxts) {
            for (String key : readSymbols(rTxt).keySet()) {
                String[] f = key.split(" ");
                if (!ids.containsKey(key)) {
                    // a symbol of another version of a dependency (R.txt lists dependencies' symbols too)
                    missing++;
                    continue;
                }
                byType.computeIfAbsent(f[1], k -> new TreeSet<>()).add(key);
            }
        }
        StringBuilder sb = new StringBuilder("/* Generated from the library's R.txt and the app's merged resource ids. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, TreeSet<String>> t : byType.entrySet()) {
            sb.append("    public static final class ").append(t.getKey()).append(" {\n");
            for (String key : t.getValue()) {
                String[] f = key.split(" ");
                String value = ids.get(key);
                // f[0] is "int" or "int[]", so the Java type is copied from R.txt.
                sb.append("        public static final ").append(f[0]).append(' ').append(f[2]).append(" = ")
                        .append(value).append(";\n");
            }
            sb.append("    }\n");
        }
        sb.append("}\n");
        if (missing > 0) {
            System.out.println("AndroidResources: " + pkg + ": " + missing + " R.txt symbols not in the merged resources (left out)");
        }
        // This is the same path aapt uses for a package's R.java, which is why the app and extra
        // packages are left out of libraryRTxt.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        write(out, sb.toString());
    }

    private static boolean isEmptyDir(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            // Any entry counts, hidden files included.
            return !s.findAny().isPresent();
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their directories. An I/O error ends the build
            // as an UncheckedIOException.
            s.sorted(Comparator.reverseOrder()).forEach(f -> {
                try {
                    Files.delete(f);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }

    private static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    private static void write(Path f, String s) throws IOException {
        Files.write(f, s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * This never returns, so callers need a return only where the compiler requires one.
     */
    private static void fail(String msg) {
        System.err.println("AndroidResources: " + msg);
        System.exit(1);
    }
}
