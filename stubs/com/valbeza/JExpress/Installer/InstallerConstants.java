// Stand-in for the installer host's InstallerConstants: the panels use none of its constants.
package com.valbeza.JExpress.Installer;

public interface InstallerConstants {}
