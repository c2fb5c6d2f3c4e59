/*
 * Turns AAR libraries into inputs for a plain javac build. main unpacks every AAR per scope,
 * merges its jars into that scope's class output, and, for main-scope AARs only, records the
 * manifest package and passes res/ through rewriteRes. rewriteRes gathers macros from all values
 * folders first, then writes each XML file again through rewriteValues or rewriteOther. Both
 * rewriters consult the attribute set that frameworkAttrs reads once from aapt. The rewritten
 * trees become extra -S inputs to one aapt run, whose R.java is then edited and reused as the base
 * class for every library's R.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in the initialize phase (no Android Gradle plugin here):
 * unpacks the AARs that copy-dependencies left in aars/main and aars/test, puts their classes into
 * target/classes and target/test-classes, rewrites each AAR's res/ so that Debian's aapt (v1, API 29
 * framework) can read it, runs aapt for the app's R class and resources.ap_, and writes an R class
 * for each library package whose nested classes extend the app's.
 *
 * Arguments: aarsDir targetDir srcMainDir sdkVersion
 */
public class AndroidResources {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.prilavel.roomdiscovery";
    /**
     * Matches a trailing API-level qualifier, such as the 31 in values-v31; rewriteRes uses it to
     * drop folders above level 29.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)$");
    /**
     * Captures a macro's name and its text. The same pattern both collects definitions and strips
     * them; a macro whose text contains '<' does not match.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    static final Pattern ANDROID_ATTR = Pattern.compile("android:(\\w+)");

    public static void main(String[] args) throws Exception {
        Path aars = Path.of(args[0]), target = Path.of(args[1]), srcMain = Path.of(args[2]);
        String sdk = args[3];
        Path work = target.resolve("aar-work");
        // The work tree is wiped first because rewriteRes copies non-XML files without
        // REPLACE_EXISTING, which would throw on a file left by an earlier run.
        deleteTree(work);
        // Read once and shared by every AAR's rewrite, since each read costs an aapt run.
        Set<String> frameworkAttrs = frameworkAttrs();
        List<Path> resDirs = new ArrayList<>();
        // The TreeSet keeps library packages sorted and drops duplicates, so two AARs declaring
        // the same package yield one R class.
        Set<String> packages = new TreeSet<>();
        for (String scope : new String[] {"main", "test"}) {
            // Created even when the scope has no AAR folder, so the class output always exists.
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            Files.createDirectories(classes);
            if (!Files.isDirectory(aars.resolve(scope))) continue;
            try (Stream<Path> list = Files.list(aars.resolve(scope))) {
                // Sorting fixes the extraction order. Because unzip replaces existing files, a
                // class present in two AARs ends up as the copy from the later name, e.g. b.aar
                // over a.aar.
                for (Path aar : list.sorted().toList()) {
                    // A test-scope AAR that also sits in aars/main is skipped, since its classes
                    // are already in target/classes.
                    if (scope.equals("test") && Files.exists(aars.resolve("main").resolve(aar.getFileName()))) continue;
                    Path dir = work.resolve(scope).resolve(aar.getFileName().toString());
                    unzip(Files.newInputStream(aar), dir);
                    extractJar(dir.resolve("classes.jar"), classes);
                    Path libs = dir.resolve("libs");
                    if (Files.isDirectory(libs)) {
                        try (Stream<Path> jars = Files.list(libs)) {
                            for (Path jar : jars.toList()) extractJar(jar, classes);
                        }
                    }
                    // Test-scope AARs add only classes, never resources or an R package.
                    if (!scope.equals("main")) continue;
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    // If the manifest has no package attribute, no R class is written for this
                    // AAR, though its resources are still linked.
                    if (m.find()) packages.add(m.group(1));
                    Path res = dir.resolve("res");
                    if (Files.isDirectory(res)) {
                        Path out = work.resolve("res").resolve(aar.getFileName().toString());
                        // Rewritten copies go to a separate tree keyed by AAR file name, leaving
                        // the unpacked originals untouched.
                        rewriteRes(res, out, frameworkAttrs);
                        resDirs.add(out);
                    }
                }
            }
        }
        Path rOut = target.resolve("generated-sources/r");
        // Cleared so that R classes of libraries dropped since the last run do not linger.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        // aapt gives earlier -S directories precedence, so the app's res, listed first, wins over
        // a library resource of the same name. --auto-add-overlay lets the later directories add
        // resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--min-sdk-version", sdk, "--target-sdk-version", sdk,
                "-M", srcMain.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", srcMain.resolve("res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(srcMain.resolve("assets"))) {
            cmd.add("-A");
            cmd.add(srcMain.resolve("assets").toString());
        }
        // -J receives the R sources, and -m makes package directories beneath it; -F names the
        // packaged resource file.
        cmd.addAll(List.of("-J", rOut.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The path follows -m: the app package's dots become directories under rOut.
        Path appR = rOut.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Dropping final from the nested classes lets library R classes extend them. Field lines
        // stay final because the match includes the word class.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        // Captures each nested class name, such as id or layout. The outer R is not matched,
        // because its declaration reads public final class.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) nested.add(m.group(1));
        // Without this, the loop would overwrite the app's R with a shell that extends itself.
        packages.remove(APP_PACKAGE);
        packages.remove("androidx.recyclerview"); // its R.java is part of the sources
        for (String pkg : packages) {
            // For example, package a.b gets a/b/R.java whose nested id extends the app's R.id, so
            // a.b.R.id.x reaches the app's field by inheritance. Every library therefore shares
            // the app's ids.
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String n : nested) {
                sb.append("    public static final class ").append(n).append(" extends ")
                        .append(APP_PACKAGE).append(".R.").append(n).append(" {}\n");
            }
            Path file = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.append("}\n").toString());
        }
    }

    /** The attributes that the framework aapt links against knows. */
    static Set<String> frameworkAttrs() throws Exception {
        // Standard error is merged into the same stream, and all output is read before waitFor, so
        // a full pipe cannot stall aapt.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) attrs.add(m.group(1));
        p.waitFor();
        return attrs;
    }

    static void rewriteRes(Path res, Path out, Set<String> frameworkAttrs) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> folders;
        try (Stream<Path> list = Files.list(res)) {
            // Folders with a version qualifier above 29 are left out entirely: values-v31 is
            // dropped, while values-v21 and values-night are kept.
            folders = list.filter(f -> {
                Matcher v = VERSION.matcher(f.getFileName().toString());
                return !v.find() || Integer.parseInt(v.group(1)) <= 29;
            }).toList();
        }
        // All macros are read before any file is written, so a folder listed before the values
        // folders still sees them. A name defined twice keeps the last value read.
        for (Path folder : folders) {
            if (!folder.getFileName().toString().startsWith("values")) continue;
            try (Stream<Path> files = Files.list(folder)) {
                for (Path f : files.toList()) {
                    Matcher m = MACRO.matcher(Files.readString(f));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        for (Path folder : folders) {
            String name = folder.getFileName().toString();
            boolean values = name.startsWith("values");
            Path dest = out.resolve(name);
            Files.createDirectories(dest);
            try (Stream<Path> files = Files.list(folder)) {
                for (Path f : files.toList()) {
                    Path target = dest.resolve(f.getFileName().toString());
                    if (!f.toString().endsWith(".xml")) {
                        Files.copy(f, target);
                        continue;
                    }
                    String xml = Files.readString(f);
                    xml = MACRO.matcher(xml).replaceAll("");
                    // A reference is replaced only when a quote or '<' follows the name, so
                    // @macro/pad never rewrites the front of @macro/padding.
                    for (Map.Entry<String, String> e : macros.entrySet()) {
                        xml = xml.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                                .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
                    }
                    // The folder name picks the rewrite: values folders hold declarations, and
                    // every other folder holds layout-style markup.
                    xml = values ? rewriteValues(xml, frameworkAttrs) : rewriteOther(xml, frameworkAttrs);
                    Files.writeString(target, xml);
                }
            }
        }
    }

    static String rewriteValues(String xml, Set<String> frameworkAttrs) {
        // Both the self-closing form and the empty-pair form of an id become an item of type id.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // Only a dimen whose text ends in % is rewritten; for example, 50% becomes an item of type
        // dimen with the same text.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        // Removes the format from declarations of android: attributes, whether the format comes
        // after or before the name.
        xml = xml.replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
        StringBuilder sb = new StringBuilder();
        // Once the format is stripped, a bare android: attr the framework knows stays as it is. An
        // unknown one, say android:foo, becomes a local attr android_foo that accepts any common
        // format.
        Matcher m = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>").matcher(xml);
        while (m.find()) {
            String replacement = frameworkAttrs.contains(m.group(1)) ? m.group()
                    : "<attr name=\"android_" + m.group(1) + "\" format=\"reference|color|float|integer|boolean|dimension|string\"/>";
            // quoteReplacement keeps any $ or backslash in the replacement literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        xml = sb.toString();
        sb = new StringBuilder();
        // A style item that sets an android: attribute the framework lacks is dropped whole, value
        // included.
        m = Pattern.compile("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(xml);
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String rewriteOther(String xml, Set<String> frameworkAttrs) {
        // Every id reference becomes a declaring one, so an id that none of the linked sources
        // defines still resolves.
        xml = xml.replace("\"@id/", "\"@+id/");
        StringBuilder sb = new StringBuilder();
        // The leading whitespace is consumed with the attribute, so a removal leaves no gap.
        // xmlns:android is not matched, because no whitespace directly precedes android there.
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(xml);
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static void extractJar(Path jar, Path classes) throws IOException {
        // A missing jar, such as an AAR without classes.jar, is skipped silently.
        if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
    }

    static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                // Module descriptors, and signature files under META-INF, are never written to the
                // destination.
                if (n.endsWith("module-info.class") || n.startsWith("META-INF/") && n.endsWith(".SF")) continue;
                Path p = dest.resolve(n).normalize();
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    Files.createDirectories(p.getParent());
                    // Files.copy reads only the current entry from the zip stream, and
                    // REPLACE_EXISTING lets a later entry overwrite an earlier one at the same
                    // path.
                    Files.copy(zip, p, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> walk = Files.walk(p)) {
            // Reverse order puts a/b before a, so contents are deleted before their directory.
            for (Path f : walk.sorted(java.util.Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }
}
