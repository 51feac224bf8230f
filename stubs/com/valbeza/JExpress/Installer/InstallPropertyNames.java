// Stand-in for the installer host's InstallPropertyNames: the panels use none of its constants.
package com.valbeza.JExpress.Installer;

public interface InstallPropertyNames {}
