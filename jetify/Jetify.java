// Build-time jetifier for uCrop 2.2.0 (Maven Central has no AndroidX build of it): rewrites the support-library
// class names in the constant pool of every class in a jar to their AndroidX names. Run by pom.xml's antrun step:
// java jetify/Jetify.java IN.jar OUT.jar
import java.io.*;
import java.util.zip.*;

public class Jetify {
    /**
     * Prefix pairs applied in this order to every Utf8 constant with String.replace, so each
     * occurrence anywhere in the text is rewritten, inside descriptors and signatures too; for
     * example Landroid/support/v7/app/AppCompatActivity; becomes
     * Landroidx/appcompat/app/AppCompatActivity;.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v7/app/", "androidx/appcompat/app/"},
        {"android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar"},
    };

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                // Only the entry name is carried over, so the input's timestamps, sizes and
                // compression method are not copied.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(e.getName().endsWith(".class") ? rewrite(data) : data);
            }
        }
    }

    /**
     * Only the constant pool is rewritten; everything after it is copied byte for byte, which
     * stays consistent because the entry count and every entry's index are kept, and the rest of
     * the class refers to the pool by index.
     */
    static byte[] rewrite(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeLong(in.readLong());            // magic, minor, major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices run from 1 to count - 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    // ISO-8859-1 maps each byte to one char and back, so the modified UTF-8 bytes
                    // survive unchanged and text.length() equals the new byte length written
                    // below.
                    String text = new String(s, "ISO-8859-1");
                    for (String[] m : MAP) text = text.replace(m[0], m[1]);
                    out.writeShort(text.length());
                    out.write(text.getBytes("ISO-8859-1"));
                    break;
                // Long and Double constants take two pool slots, so the index skips the next one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // Entries with fixed bodies of 4, 3 or 2 bytes are copied unchanged.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                // An unknown tag ends the run, since the following entry boundaries could not be
                // found.
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        in.transferTo(out);
        return buf.toByteArray();
    }
}
