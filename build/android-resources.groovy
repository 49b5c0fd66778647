// Builds the app's resources with aapt2 (see shared facts): the ids of the committed R.java are
// kept with --stable-ids and checked after linking; the libraries' R classes are generated as a
// compile source root; Robolectric gets the linked .ap_ through test_config.properties.
def base = project.basedir
def target = new File(project.build.directory)
def work = new File(target, 'android')
def gen = new File(target, 'generated-sources/aapt')
def frameworkRes = project.properties['android.framework.res']
work.deleteDir(); gen.deleteDir(); work.mkdirs(); gen.mkdirs()

def run = { List cmd ->
    def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    def text = p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException("${cmd.join(' ')} failed:\n${text}")
    text
}

// Attributes that the API 29 framework knows; copies of XML drop the ones it lacks.
def known = [] as Set
run(['aapt2', 'dump', 'resources', frameworkRes]).eachLine { line ->
    def m = line =~ /resource 0x01[0-9a-f]+ attr\/(\w+)/
    if (m.find()) known << m.group(1)
}
def sanitize = { String xml ->
    xml = xml.replaceAll(/(?s)<item name="android:(\w+)"[^>]*?(\/>|>.*?<\/item>)/) { all, n, rest -> n in known ? all : '' }
    xml = xml.replaceAll(/<attr name="android:(\w+)"\s*\/>/) { all, n -> n in known ? all : '' }
    xml.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> n in known ? all : '' }
}
def copyRes = { File from, File to ->
    from.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def out = new File(to, from.toPath().relativize(f.toPath()).toString())
        out.parentFile.mkdirs()
        if (f.name.endsWith('.xml')) out.setText(sanitize(f.getText('UTF-8')), 'UTF-8') else out.bytes = f.bytes
    }
}

// Stable ids, taken from the committed R.java.
def committed = [:]
def type = null
new File(base, 'src/main/java/space/cynofen/app/R.java').eachLine { line ->
    def c = line =~ /static final class (\w+)/
    if (c.find()) type = c.group(1)
    def f = line =~ /public static int (\w+) = (\d+);/
    if (f.find()) committed["${type}/${type == 'style' ? f.group(1).replace('_', '.') : f.group(1)}".toString()] = f.group(2) as long
}
def ids = new File(work, 'ids.txt')
ids.text = committed.collect { k, v -> "space.cynofen.app:${k} = 0x${Long.toHexString(v)}" }.join('\n') + '\n'

// Libraries' resources, then the app's.
def zips = []
def packages = []
def activities = []
new File(target, 'aars').listFiles()?.findAll { it.directory }?.sort()?.each { aar ->
    def manifest = new File(aar, 'AndroidManifest.xml')
    if (!manifest.exists()) return
    def text = manifest.getText('UTF-8')
    def pkg = (text =~ /package="([^"]+)"/)[0][1]
    def rtxt = new File(aar, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) packages << pkg
    if (pkg == 'androidx.compose.ui.test.manifest') activities.addAll((text =~ /(?s)<activity\b.*?(?:\/>|<\/activity>)/).collect { it })
    def res = new File(aar, 'res')
    if (res.exists() && res.list().length > 0) {
        def copy = new File(work, "res/${aar.name}")
        copyRes(res, copy)
        def zip = new File(work, "${aar.name}.zip")
        run(['aapt2', 'compile', '--dir', copy, '-o', zip])
        zips << zip
    }
}
def appZip = new File(work, 'app.zip')
run(['aapt2', 'compile', '--dir', new File(base, 'src/main/res'), '-o', appZip])
zips << appZip

def manifest = new File(work, 'AndroidManifest.xml')
manifest.setText(sanitize(new File(base, 'src/main/AndroidManifest.xml').getText('UTF-8'))
    .replace('</application>', activities.collect { sanitize(it) }.join('\n') + '\n</application>'), 'UTF-8')
def apk = new File(work, 'app.ap_')
def link = ['aapt2', 'link', '-o', apk, '-I', frameworkRes, '--manifest', manifest, '--auto-add-overlay',
            '--java', gen, '--non-final-ids', '--no-compress', '--stable-ids', ids,
            '-A', new File(base, 'src/main/assets')]
packages.unique().findAll { it != 'space.cynofen.app' }.each { link += ['--extra-packages', it] }
zips.each { link += ['-R', it] }
run(link)

// The committed R.java stays; fail if an id would move.
def appR = new File(gen, 'space/cynofen/app/R.java')
def linked = [:]
appR.eachLine { line ->
    def c = line =~ /static final class (\w+)/
    if (c.find()) type = c.group(1)
    def f = line =~ /public static int (\w+)=0x([0-9a-f]+);/
    if (f.find()) linked["${type}/${type == 'style' ? f.group(1).replace('_', '.') : f.group(1)}".toString()] = Long.parseLong(f.group(2), 16)
}
def moved = committed.findAll { k, v -> linked[k] != v }
if (moved) throw new RuntimeException("Resource ids differ from R.java: " + moved.collect { k, v -> "${k} ${v} -> ${linked[k]}" }.join(', '))
appR.delete()
project.addCompileSourceRoot(gen.absolutePath)

def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\nandroid_custom_package=space.cynofen.app\n"
log.info("android-resources: ${zips.size()} resource sets linked, ${packages.size()} R packages")
