/*
 * Holds the string keys the updater uses to read its settings from a property list, followed by
 * the fixed names of its wizard panels. The settings cover login and proxy credentials, the update
 * URL and directories, the old and new manifest file names, download limits, layout of the image
 * and buttons, JVM options, and custom hook classes. The interface declares only constants, so a
 * class that implements it can use the names without qualification.
 */
package com.valbeza.JExpress.Updater;

/**
 * property names for the updater
 */
public interface UpdatePropertyNames {
    
    // property names
    public static final String UpdateUserName = "userName";
    /**
     * Every constant value is the key itself with a lower-case first letter, so "UpdatePassword"
     * reads the "password" property.
     */
    public static final String UpdatePassword = "password";
    /**
     * The proxy credentials are stored under keys of their own, separate from the update login
     * above.
     */
    public static final String ProxyUserName = "proxyUserName";
    public static final String ProxyPassword = "proxyPassword";
    public static final String HostName = "hostName";
    public static final String UpdateUrl = "updateUrl";
    public static final String UpdateDir = "updateDir";
    public static final String ProgramDir = "programDir";
    public static final String ProgramClass = "programClass";
    public static final String TotalNewFiles = "totalNewFiles";
    /**
     * The old and new manifest file names are held as two separate properties.
     */
    public static final String OldManifestFilename = "oldManifestFilename";
    public static final String NewManifestFilename = "newManifestFilename";
    public static final String FullUpdateOk = "fullUpdateOk";
    public static final String MaxMinsToDownloadFile = "maxMinsToDownloadFile";
    public static final String UpdateImageFilename = "updateImageFilename";
    public static final String UpdateImagePosition = "updateImagePosition";
    public static final String UpdateButtonsPosition = "updateButtonsPosition";
    public static final String JavaMenus = "javaMenus";
    public static final String ErrorInPanel = "errorInPanel";
    public static final String JvmParameters = "jvmParameters";
    public static final String UserClasspath = "userClasspath";
    public static final String UseJavaConsole = "useJavaConsole";
    public static final String UseSwing = "useSwing";
    /**
     * These keys hold custom hook settings for the stages before the update, after the file list,
     * after the comparison, after the download and after the update.
     */
    public static final String CustomBeforeUpdate = "customBeforeUpdate";
    public static final String CustomAfterGetFileList = "customAfterGetFileList";
    public static final String CustomAfterFilesCompared = "customAfterFilesCompared";
    public static final String CustomAfterFilesDownloaded = "customAfterFilesDownloaded";
    public static final String CustomAfterUpdate = "customAfterUpdate";
    
    // panel names
    public static final String GetFileListPanelName = "GetFileListPanel";
    public static final String CompareFilesPanelName = "CompareFilesPanel";
    public static final String DownloadFilesPanelName = "DownloadFilesPanel";
    public static final String UpdateFilesPanelName = "UpdateFilesPanel";
    public static final String FinalPanelName = "FinalPanel";
}
