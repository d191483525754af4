// Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's source launcher.
// It does what the Android Gradle plugin would: unpacks the AAR dependencies (their classes go to
// target/classes or target/test-classes), jetifies support-library AARs, patches the AARs' res for
// Debian's aapt 1, runs aapt to make R.java and the resource package, and writes Robolectric's config.
// Arguments: package=<app package> extra=<more packages that read the app's R, ':'-separated>.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All paths resolve against the working directory, so the script has to run from the project root:
 * target, src/main/res, src/main/AndroidManifest.xml and src/main/assets are all relative.
 */
public class AndroidResources {
    static final Path TARGET = Paths.get("target").toAbsolutePath();
    static final Path ANDROID = TARGET.resolve("android");
    /**
     * aapt links against this framework package through -I, and patchRes dumps its attribute names
     * from it, so it must exist on the build machine.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        // Each argument is split at its first '='. An argument without '=' makes indexOf return
        // -1, so substring throws, and a repeated key keeps its last value.
        for (String a : args) opt.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        List<String> main = readList(ANDROID.resolve("aars-main.txt"));
        List<String> test = new ArrayList<>(readList(ANDROID.resolve("aars-test.txt")));
        // An AAR on both lists is handled only as a main dependency, so its classes land in
        // target/classes once and its resources reach aapt; test AARs never contribute resources.
        test.removeAll(main);
        Path aars = ANDROID.resolve("aars");
        // The unpacked tree is rebuilt from nothing on every run, so an AAR dropped from the lists
        // leaves no stale res directory for aapt to pick up.
        deleteTree(aars);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        List<Path> assets = new ArrayList<>();
        int n = 0;
        for (String aar : main) {
            // n keeps counting across both loops, and the m/t prefix with three digits keeps
            // directory names apart even when two AARs share a file name; e.g. with two main AARs
            // the first is m000-<name>, the second m001-<name>, and the first test AAR gets
            // t002-<name>.
            Path dir = aars.resolve(String.format("m%03d-%s", n++, Paths.get(aar).getFileName().toString().replace(".aar", "")));
            // Only main AARs go through jetify; test AARs are unpacked as they are.
            unzip(Paths.get(jetify(aar)), dir);
            unpackJars(dir, TARGET.resolve("classes"));
            // Resources are rewritten in place before being listed, and resDirs keeps the order of
            // the main list, which becomes the order of the -S options given to aapt.
            if (Files.isDirectory(dir.resolve("res"))) { patchRes(dir.resolve("res")); resDirs.add(dir.resolve("res")); }
            if (Files.isDirectory(dir.resolve("assets"))) assets.add(dir.resolve("assets"));
            Path rtxt = dir.resolve("R.txt");
            // Only libraries with a non-empty R.txt declare resources, so only their package names
            // go to --extra-packages to get an R class of their own; a manifest without a package
            // attribute adds an empty string.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
        }
        for (String aar : test) {
            Path dir = aars.resolve(String.format("t%03d-%s", n++, Paths.get(aar).getFileName().toString().replace(".aar", "")));
            unzip(Paths.get(aar), dir);
            unpackJars(dir, TARGET.resolve("test-classes"));
        }
        String pkg = opt.get("package");
        if (opt.containsKey("extra")) packages.addAll(Arrays.asList(opt.get("extra").split(":")));
        // The app's own package is removed because aapt already writes R for the manifest's
        // package; duplicates collapse in the LinkedHashSet, which keeps first-seen order.
        packages.remove(pkg);
        Path appRes = Paths.get("src/main/res").toAbsolutePath();
        // Must run after every patchRes call, since it scans the rewritten library res directories
        // for id references.
        writeIds(appRes, resDirs);
        // manifest and assets
        String manifest = Files.readString(Paths.get("src/main/AndroidManifest.xml"));
        // aapt 1 takes the package from the manifest, so one without it gets the attribute spliced
        // after the first "<manifest "; e.g. <manifest xmlns:android=...> becomes <manifest
        // package="a.b" xmlns:android=...>.
        if (!manifest.contains("package=")) manifest = manifest.replaceFirst("<manifest ", "<manifest package=\"" + pkg + "\" ");
        Files.writeString(ANDROID.resolve("AndroidManifest.xml"), manifest);
        Path assetOut = ANDROID.resolve("assets");
        deleteTree(assetOut);
        Files.createDirectories(assetOut);
        // The app's assets are copied last with REPLACE_EXISTING, so an app asset overwrites a
        // library asset at the same path; copyTree skips a directory that doesn't exist.
        assets.add(Paths.get("src/main/assets"));
        for (Path a : assets) copyTree(a, assetOut);
        // aapt
        Path rOut = TARGET.resolve("generated-sources/r");
        deleteTree(rOut);
        Files.createDirectories(rOut);
        // -f overwrites existing output, -m creates package directories under the -J directory,
        // and --auto-add-overlay lets later -S directories add new resources instead of only
        // overriding existing ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--max-res-version", "29",
                "-M", ANDROID.resolve("AndroidManifest.xml").toString(), "-A", assetOut.toString(), "-I", FRAMEWORK,
                "-J", rOut.toString(), "-F", ANDROID.resolve("resources.ap_").toString()));
        // Version defaults are passed only when the manifest has no <uses-sdk> element, so a
        // manifest that declares one keeps its own values.
        if (!manifest.contains("<uses-sdk")) cmd.addAll(List.of("--min-sdk-version", "21", "--target-sdk-version", "34"));
        // aapt 1 gives precedence to the earliest -S directory, so the app's res comes first and
        // overrides library resources of the same name.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        // The generated ids directory comes last so its ids only add names; when no library has
        // resources, --extra-packages gets an empty string.
        cmd.addAll(List.of("-S", ANDROID.resolve("ids").toString(), "--extra-packages", String.join(":", packages)));
        // The exact command is saved for rerunning by hand; it is joined with spaces and nothing
        // is quoted.
        Files.writeString(ANDROID.resolve("aapt-command.txt"), String.join(" ", cmd));
        // stderr is merged into stdout and the pipe is drained before waitFor, so aapt can't stall
        // on a full output buffer.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        int errors = 0;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // Messages about resources skipped for exceeding the max res version are dropped as
            // noise; everything else is echoed to the build log.
            for (String line; (line = r.readLine()) != null; ) if (!line.contains("max res 29, skipping")) System.out.println(line);
        }
        // A non-zero exit fails the build, after the manifest, assets and ids above have already
        // been written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Robolectric's binary-resources configuration
        Path cfg = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + ANDROID.resolve("AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + ANDROID.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + pkg + "\n");
    }

    static List<String> readList(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        // The list is split on the platform path separator (':' or ';'). A missing file gives an
        // empty list, and blank entries, e.g. from a trailing separator, are dropped.
        return Arrays.stream(Files.readString(file).trim().split(File.pathSeparator)).filter(s -> !s.isBlank()).collect(Collectors.toList());
    }

    /** Support-library AARs (android.support.*) are rewritten to androidx with Jetifier's default mapping. */
    static String jetify(String aar) throws Exception {
        try (ZipFile z = new ZipFile(aar)) {
            ZipEntry classes = z.getEntry("classes.jar");
            if (classes == null) return aar;
            boolean support = false;
            try (ZipInputStream in = new ZipInputStream(z.getInputStream(classes))) {
                // ISO-8859-1 maps each byte to one char, so binary class files can be searched as
                // text; the loop stops at the first entry containing android/support/, and an AAR
                // without classes.jar is returned unchanged.
                for (ZipEntry e; !support && (e = in.getNextEntry()) != null; )
                    support = new String(in.readAllBytes(), "ISO-8859-1").contains("android/support/");
            }
            if (!support) return aar;
        }
        Path out = ANDROID.resolve("jetified").resolve(Paths.get(aar).getFileName());
        Files.createDirectories(out.getParent());
        // The jetified copy keeps the AAR's file name under android/jetified, and any earlier copy
        // is deleted first.
        Files.deleteIfExists(out);
        var config = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig();
        var processor = com.android.tools.build.jetifier.processor.Processor.Companion.createProcessor3(config, false, false, true, false, false, null);
        processor.transform2(Set.of(new com.android.tools.build.jetifier.processor.FileMapping(new File(aar), out.toFile())), false, false);
        // The caller unzips the returned rewritten copy instead of the original AAR.
        return out.toString();
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path f = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as ../x, are skipped rather than
                // written.
                if (!f.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                // Parent directories are created for every file, so archives without directory
                // entries unpack too.
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unpackJars(Path aarDir, Path classesDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        if (Files.isDirectory(aarDir.resolve("libs")))
            try (Stream<Path> s = Files.list(aarDir.resolve("libs"))) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    // && binds tighter than ||: directories are skipped, and so are META-INF
                    // entries unless they end in .kotlin_module, which the Kotlin compiler needs
                    // to see a library's top-level declarations.
                    if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")) continue;
                    Path f = classesDir.resolve(e.getName()).normalize();
                    Files.createDirectories(f.getParent());
                    // All jars write into one shared tree, so a class present in two jars keeps
                    // the copy written last.
                    Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // A plain regex over the raw text: the first package="..." anywhere in the file wins, and
        // no match gives an empty string.
        return m.find() ? m.group(1) : "";
    }

    /**
     * Filled by the first patchRes call and reused for every later AAR in the same run.
     */
    static Set<String> frameworkAttrs;

    /** Rewrites what Debian's aapt 1 rejects in library resources (see build-recipe notes). */
    static void patchRes(Path res) throws Exception {
        if (frameworkAttrs == null) {
            frameworkAttrs = new HashSet<>();
            Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            // Every android:attr/<name> in aapt's resource dump adds <name>; e.g. a line
            // mentioning android:attr/textColor adds textColor.
            Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes()));
            while (m.find()) frameworkAttrs.add(m.group(1));
            p.waitFor();
        }
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        // Macros from every values* file of this res tree are collected before any file is
        // rewritten, because a @macro/ reference can sit in a different file from its definition;
        // a later definition of a name replaces an earlier one.
        Map<String, String> macros = new HashMap<>();
        // The trailing \s* makes removing a macro element also remove the whitespace after it.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : xmls) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            String s = Files.readString(f);
            Matcher m = macro.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Pattern unknownAttr = Pattern.compile("<attr name=\"android:(\\w+)\"([^>]*)/>");
        for (Path f : xmls) {
            String s = Files.readString(f), o = s;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // Both <id name="x"/> and the empty <id name="x"></id> become <item type="id"
                // name="x"/>.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                s = macro.matcher(s).replaceAll("");
                // format is removed from android: attr declarations on either side of name, e.g.
                // <attr format="color" name="android:textColor"/> becomes <attr
                // name="android:textColor"/>, leaving the format to the framework's definition.
                s = s.replaceAll("<attr format=\"[^\"]*\" (name=\"android:\\w+\")", "<attr $1").replaceAll("(<attr name=\"android:\\w+\") format=\"[^\"]*\"", "$1");
                // A dimen whose value ends in %, e.g. <dimen name="w">50%</dimen>, becomes <item
                // name="w" type="dimen">50%</item> with the same text.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
                Matcher m = unknownAttr.matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    // Only self-closing android: attrs match. A known framework name stays as it
                    // is; an unknown one such as android:foo becomes an app-local attr android_foo
                    // with a broad format. quoteReplacement keeps $ and \ in the text literal.
                    String r = frameworkAttrs.contains(m.group(1)) ? m.group(0)
                            : "<attr format=\"reference|string|integer|boolean|color|float|dimension|fraction\" name=\"android_" + m.group(1) + "\"/>";
                    m.appendReplacement(sb, Matcher.quoteReplacement(r));
                }
                m.appendTail(sb);
                s = sb.toString();
            }
            // Runs on every xml file, not only values; each @macro/name is replaced by the macro's
            // text, and an unknown name stays as written.
            if (s.contains("@macro/")) {
                Matcher m = Pattern.compile("@macro/(\\w+)").matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
                m.appendTail(sb);
                s = sb.toString();
            }
            // Files are written back only when something changed, so untouched files keep their
            // timestamps.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    /** One id item per @id/ or @+id/ name, so forward references resolve. */
    static void writeIds(Path appRes, List<Path> resDirs) throws IOException {
        // The TreeSet drops duplicates and sorts, so ids.xml comes out identical for identical
        // inputs.
        Set<String> ids = new TreeSet<>();
        // Both @id/x and @+id/x match, and dots are allowed, so @+id/a.b yields the name a.b.
        Pattern id = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        List<Path> roots = new ArrayList<>(resDirs);
        if (Files.isDirectory(appRes)) roots.add(appRes);
        for (Path root : roots) {
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = id.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        Path out = ANDROID.resolve("ids/values/ids.xml");
        Files.createDirectories(out.getParent());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Names are written as matched; the pattern admits only letters, digits, _ and ., so
        // nothing needs escaping.
        for (String i : ids) sb.append("  <item type=\"id\" name=\"").append(i).append("\"/>\n");
        Files.writeString(out, sb.append("</resources>\n").toString());
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so each target directory exists
            // before files are copied into it.
            for (Path f : s.collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
