// Build step: SmartRefreshLayout 2.1.0 on Maven Central is compiled against the old support library;
// this rewrites its references to the androidx classes of the same name (what Android's jetifier does).
import java.nio.file.*;
import java.util.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Rewrites compiled classes so that their references to the listed support-library names point at
 * the matching androidx or material names instead.
 */
public class Jetify {
    /**
     * Pairs of internal-name prefixes: the old one and its replacement. The first matching prefix
     * wins, so each specific class must come before its package prefix. For example,
     * "android/support/v4/view/ViewPager$OnPageChangeListener" matches the ViewPager entry and
     * becomes "androidx/viewpager/widget/ViewPager$OnPageChangeListener" instead of landing in
     * androidx/core/view.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // Only the prefix is swapped and the rest of the name is kept. Names that match no
                // entry come back unchanged.
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        // args[0] is the root directory; every .class file under it, at any depth, is overwritten
        // in place.
        try (var files = Files.walk(Paths.get(args[0]))) {
            // The stream is used as an Iterable so that the checked IOException from reading and
            // writing inside the loop can propagate out of main.
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(p));
                ClassWriter writer = new ClassWriter(0);
                // ClassRemapper sends each class, field, method and type name through map,
                // including those inside descriptors and signatures.
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(p, writer.toByteArray());
            }
        }
    }
}
