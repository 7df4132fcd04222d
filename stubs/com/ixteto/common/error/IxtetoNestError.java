// Stand-in for the older drone SDK's IxtetoNestError: a command the nest refused, with its description.
package com.ixteto.common.error;

public class IxtetoNestError {
    private String command;
    private String ixtetoError;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIxtetoError(String ixtetoError) {
        this.ixtetoError = ixtetoError;
    }

    @Override
    public String toString() {
        return "IxtetoNestError{command='" + command + "', error='" + ixtetoError + "'}";
    }
}
