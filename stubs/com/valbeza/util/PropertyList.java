// Stand-in for the installer host's PropertyList: plain java.util.Properties.
package com.valbeza.util;

public class PropertyList extends java.util.Properties {}
