package com.melletix.k9.mail.internet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Opens the file an attachment body is saved to. */
public interface FileOutputStreamCreator {
    FileOutputStream create(String localFolderPath, File attachmentFile) throws IOException;
}
