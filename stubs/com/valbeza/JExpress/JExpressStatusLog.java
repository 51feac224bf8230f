// Stand-in for the framework's JExpressStatusLog: constructing one appends the message to the
// status log, <java.io.tmpdir>/jexstatus.log.
package com.valbeza.JExpress;

import com.valbeza.io.Log;

public class JExpressStatusLog {
    public JExpressStatusLog(String message) {
        new Log("jexstatus").write(message);
    }
}
