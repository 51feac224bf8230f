// Stand-in for the framework's WindowsConstants: the runtime classes use none of its constants.
package com.valbeza.runtime;

public interface WindowsConstants {}
