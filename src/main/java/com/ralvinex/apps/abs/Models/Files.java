/*
 * Immutable holder for the title of one file shown in the PDF reader's list.
 */
package com.ralvinex.apps.abs.Models;

/**
 * A file listed by the PDF reader.
 */
public class Files {
    private final String file_title;

    public Files(String file_title) {
        this.file_title = file_title;
    }

    public String getFile_title() {
        return file_title;
    }
}
