/*
 * The JSON is read and zipped in memory, the AES key and IV are derived from the package name's
 * digest, and the whole zip is encrypted and written out. The output folder is created if needed.
 * The zip must be fully closed before it is encrypted, because the cipher takes the finished
 * archive bytes as one block of input.
 */
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the encrypted CPU dump read by AppUtils.decryptAssetOrFile and AppUtils.unzipTempFile:
 * the JSON file zipped as the only entry, then AES/CFB8/NoPadding with key = the lowercase hex
 * MD5 of the package name (AppUtils.getAppHash) and IV = bytes 31, 29, .., 1 of that key.
 * The entry time is fixed, so the same JSON gives the same bytes.
 *
 * Usage: java tools/MakeDump.java <in.json> <out-file>
 */
public class MakeDump {
    /**
     * This must equal the app's package name, because the reader derives the same key from it; any
     * other value gives a dump that the app cannot decrypt.
     */
    static final String PACKAGE = "com.dalvarel.cpul";
    static final String HASH = "MD5";

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java tools/MakeDump.java <in.json> <out-file>");
            System.exit(2);
        }
        Path in = Path.of(args[0]);
        Path out = Path.of(args[1]);

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            // The entry is named after the input's file name only, with no folders.
            ZipEntry entry = new ZipEntry(in.getFileName().toString());
            entry.setTimeLocal(LocalDateTime.of(2020, 1, 1, 0, 0));
            zip.putNextEntry(entry);
            zip.write(Files.readAllBytes(in));
            zip.closeEntry();
        }

        // The 16-byte digest becomes 32 lowercase ASCII hex characters, and those characters are
        // the raw key bytes, so the key is 32 bytes long and the cipher is AES-256.
        byte[] key = HexFormat.of().formatHex(MessageDigest.getInstance(HASH)
                .digest(PACKAGE.getBytes(StandardCharsets.US_ASCII))).getBytes(StandardCharsets.US_ASCII);
        byte[] iv = new byte[16];
        // i = 0 takes key[31] and i = 15 takes key[1]: every second byte counted from the end,
        // which fills the 16 bytes AES needs for its IV.
        for (int i = 0; i < 16; i++) {
            iv[i] = key[31 - 2 * i];
        }
        // CFB8 encrypts byte by byte, so NoPadding is enough and the output is exactly as long as
        // the zip.
        Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

        // toAbsolutePath gives a bare file name the working directory as its parent; the null
        // check covers a path with no parent at all.
        Path parent = out.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        // Files.write creates the file, or truncates and overwrites an existing one.
        Files.write(out, cipher.doFinal(zipped.toByteArray()));
    }
}
