/*
 * Pairs a script name with its argument array, kept without copying.
 */
package playerbridge;

import script.ScriptArg;

public final class ScriptCall {
    public final String name;
    public final ScriptArg[] args;

    public ScriptCall(String name, ScriptArg... args) {
        this.name = name;
        this.args = args;
    }
}
