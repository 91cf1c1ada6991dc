/*
 * Reads a whole file into one array whose size is taken from File.length.
 */
package gallery;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileBytesReader {

    public static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // readFully fills the array completely, or throws EOFException if the stream ends
            // first.
            in.readFully(data);
        }
        return data;
    }
}
