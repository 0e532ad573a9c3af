package unnamed;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * Adds nothing to SimpleResource beyond fixing the type to File.
 */
public class FileValue extends SimpleResource<File> {

    public FileValue(File f){
        super(f);
    }

}
