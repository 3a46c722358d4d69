/*
 * Holds one attachment record as four plain fields, with getters and setters that read and write
 * them directly and apply no checks; it is Serializable so it can travel inside the Affix lists of
 * Car and CarDetail.
 */
package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;

public class Affix implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Sets every field at once in declaration order; three of the four arguments are ints, so any
     * two of them can be swapped without a compile error.
     */
    public Affix(int iD, int fileID, String fileName, int fType) {
        ID = iD;
        FileID = fileID;
        FileName = fileName;
        FType = fType;
    }

    public Affix() {
    }

    private int ID;
    private int FileID;
    private String FileName;
    private int FType;
    public int getID() {
        return ID;
    }
    public void setID(int iD) {
        ID = iD;
    }
    public int getFileID() {
        return FileID;
    }
    public void setFileID(int fileID) {
        FileID = fileID;
    }
    public String getFileName() {
        return FileName;
    }
    public void setFileName(String fileName) {
        FileName = fileName;
    }
    public int getFType() {
        return FType;
    }
    public void setFType(int fType) {
        FType = fType;
    }

    @Override
    public String toString() {
        return "Affix [ID=" + ID + ", FileID=" + FileID + ", FileName="
                + FileName + ", FType=" + FType + "]";
    }
}
