package com.melletix.k9.mail.internet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempFileOutputStreamCreator implements FileOutputStreamCreator {

    @Override
    public FileOutputStream create(String localFolderPath,File attachmentFile) throws IOException {
        // localFolderPath is unused, and an existing attachmentFile is truncated.
        return new FileOutputStream(attachmentFile);
    }
}
