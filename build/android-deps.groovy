// Resolves the app's libraries for Maven (see shared facts: Gradle-made POMs of AARs fail under
// plain <dependencies>). The whole graph is collected with every version kept, the highest
// version asked for each groupId:artifactId wins (POM dependencyManagement constraints count, as
// in Gradle), each AAR is unpacked under target/aars, and the model's dependencies are replaced
// by a flat list: jars as they are, AARs as system-scope classes.jar (and libs/*.jar).
import org.apache.maven.model.Dependency
import org.apache.maven.model.Exclusion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.artifact.versioning.ComparableVersion
import java.util.zip.ZipFile

// The registry lists only some old versions, so a strict range such as [1.5.0] is taken as the
// plain version (whose POM may be missing; the highest version wins anyway).
class StrictAsPlain implements org.eclipse.aether.collection.DependencyManager {
    org.eclipse.aether.collection.DependencyManagement manageDependency(org.eclipse.aether.graph.Dependency d) {
        def v = d.artifact.version
        if (!(v ==~ /\[[^,\]]+\]/)) return null
        def m = new org.eclipse.aether.collection.DependencyManagement()
        m.version = v[1..-2]
        m
    }
    org.eclipse.aether.collection.DependencyManager deriveChildManager(org.eclipse.aether.collection.DependencyCollectionContext c) { this }
    boolean equals(Object o) { o instanceof StrictAsPlain }
    int hashCode() { 1 }
}

def session = new org.apache.maven.plugin.internal.DefaultLegacySupport().session
RepositorySystem system = session.lookup(RepositorySystem.class.name)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.dependencyGraphTransformer = null
repoSession.dependencyManager = new StrictAsPlain()
def repos = project.remoteProjectRepositories

def aars = new File(project.build.directory, 'aars')
aars.mkdirs()

def coords = { String prop -> project.properties[prop].split(/\s+/).findAll { it } }
def versions = [:]          // groupId:artifactId -> highest version asked
def compileKeys = [] as Set
def higher = { String key, String v ->
    if (v == null || v.contains(',')) return
    v = v.replaceAll(/[\[\]()]/, '')
    if (!versions[key] || new ComparableVersion(v) > new ComparableVersion(versions[key])) versions[key] = v
}
def managed = [:]

[['android.libs', true], ['android.test.libs', false]].each { prop, compile ->
    def request = new CollectRequest()
    coords(prop).each { request.addDependency(new org.eclipse.aether.graph.Dependency(new DefaultArtifact(it), 'compile')) }
    request.repositories = repos
    def root = system.collectDependencies(repoSession, request).root
    def seen = [] as Set
    def stack = [root]
    while (stack) {
        def node = stack.pop()
        if (!seen.add(System.identityHashCode(node))) continue
        def a = node.artifact
        if (a != null) {
            def key = "${a.groupId}:${a.artifactId}".toString()
            higher(key, a.version)
            if (compile) compileKeys << key
            def descriptor = system.readArtifactDescriptor(repoSession, new ArtifactDescriptorRequest(a, repos, null))
            descriptor.managedDependencies.each { d ->
                def m = "${d.artifact.groupId}:${d.artifact.artifactId}".toString()
                (managed[m] = managed[m] ?: []) << d.artifact.version
            }
        }
        stack.addAll(node.children)
    }
}
managed.each { key, vs -> if (versions.containsKey(key)) vs.each { higher(key, it) } }
project.dependencyManagement?.dependencies?.each { versions["${it.groupId}:${it.artifactId}".toString()] = it.version }

def resolve = { String g, String a, String ext, String v ->
    try {
        system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
    } catch (Exception ignored) { null }
}
def noDeps = { Dependency d -> d.addExclusion(new Exclusion(groupId: '*', artifactId: '*')); d }
def flat = project.model.dependencies.findAll { it.scope == 'provided' }
versions.sort().each { key, v ->
    def (g, a) = key.split(':')
    def pomFile = resolve(g, a, 'pom', v)
    def pom = pomFile ? new groovy.xml.XmlSlurper().parse(pomFile) : null
    def packaging = pom?.packaging?.text() ?: 'jar'
    if (packaging == 'pom') return
    def depIds = pom?.dependencies?.dependency?.collect { it.artifactId.text() } ?: []
    // Kotlin-multiplatform root modules only point at their platform artifact.
    if (depIds.contains("${a}-android".toString()) || depIds.contains("${a}-jvm".toString())) return
    def scope = compileKeys.contains(key) ? 'compile' : 'test'
    def file = packaging == 'aar' ? resolve(g, a, 'aar', v) : (resolve(g, a, 'jar', v) ?: resolve(g, a, 'aar', v))
    if (file == null) return
    if (file.name.endsWith('.aar')) {
        def dir = new File(aars, "${g}-${a}-${v}")
        if (!new File(dir, '.done').exists()) {
            def zip = new ZipFile(file)
            zip.entries().each { e ->
                def out = new File(dir, e.name)
                if (e.directory) { out.mkdirs(); return }
                out.parentFile.mkdirs()
                out.bytes = zip.getInputStream(e).bytes
            }
            zip.close()
            new File(dir, '.done').text = ''
        }
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        jars.findAll { it.exists() }.eachWithIndex { jar, i ->
            flat << noDeps(new Dependency(groupId: g, artifactId: i == 0 ? a : "${a}-lib${i}", version: v,
                scope: 'system', systemPath: jar.absolutePath))
        }
    } else {
        flat << noDeps(new Dependency(groupId: g, artifactId: a, version: v, scope: scope))
    }
}
project.model.dependencies = flat
project.dependencyArtifacts = null
log.info("android-deps: ${flat.size()} entries, ${aars.list().size()} AARs unpacked")
