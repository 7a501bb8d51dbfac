// Stand-in for the transforming class loader of Forge's launcher: loads the classpath child-first and passes each class
// loaded after the Mixin transformer is set through it. It is the system class loader of the tests
// (-Djava.system.class.loader) and, through main, of the example.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BiFunction;

public class HostClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }

    private volatile BiFunction<String, byte[], byte[]> transformer;

    public HostClassLoader(ClassLoader parent) { super(parent); }

    /** Launcher main: runs the main class named by the system property host.main inside a new loader, with the args. */
    public static void main(String[] args) throws Exception {
        HostClassLoader loader = new HostClassLoader(Thread.currentThread().getContextClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName(System.getProperty("host.main"), true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Host: every class loaded from now on goes through the transformer (name, bytes) -> bytes. */
    public void setTransformer(BiFunction<String, byte[], byte[]> transformer) { this.transformer = transformer; }

    public boolean isClassLoaded(String name) { return findLoadedClass(name) != null; }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c != null) return c;
            // the JDK, ASM (shared with the parent) and this loader itself come from the parent
            if (name.startsWith("java.") || name.startsWith("jdk.") || name.startsWith("sun.") || name.startsWith("org.objectweb.")
                    || name.equals(HostClassLoader.class.getName())) {
                return super.loadClass(name, resolve);
            }
            URL url = getParent().getResource(name.replace('.', '/') + ".class");
            if (url == null || "jrt".equals(url.getProtocol())) return super.loadClass(name, resolve);
            byte[] bytes;
            try (InputStream in = url.openStream()) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            BiFunction<String, byte[], byte[]> t = transformer;
            if (t != null && !name.startsWith("org.spongepowered.")) bytes = t.apply(name, bytes);
            c = defineClass(name, bytes, 0, bytes.length);
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
