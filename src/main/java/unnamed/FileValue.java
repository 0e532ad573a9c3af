package unnamed;

import java.io.File;

/**
 * Adds nothing to ValueHolder beyond fixing the type to File.
 */
public class FileValue extends ValueHolder<File> {

    public FileValue(File f){
        super(f);
    }

}
