// Stand-in for the installer host's JExpressConstants: the panels use none of its constants.
package com.valbeza.JExpress;

public interface JExpressConstants {}
