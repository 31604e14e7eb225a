package com.solvonix.filemanager.privatefile;

/**
 * A file moved into the vault: where it came from (pathFile, folderFile), its name, and whether it
 * is still in the vault (isPrivate 1).
 */
public class FilePrivate {
    private long id;
    private int isPrivate;
    private String pathFile;
    private String nameFile;
    private String folderFile;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getPathFile() {
        return pathFile;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }

    public String getNameFile() {
        return nameFile;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public String getFolderFile() {
        return folderFile;
    }

    public void setFolderFile(String folderFile) {
        this.folderFile = folderFile;
    }
}
