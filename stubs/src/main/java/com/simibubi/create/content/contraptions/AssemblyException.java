// Stand-in for Create's com.simibubi.create.content.contraptions.AssemblyException: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions;

public class AssemblyException extends Exception {
    public AssemblyException(String message) {
        super(message);
    }

    public static AssemblyException structureTooLarge() {
        // Plain text in this stub, not Create's translated message.
        return new AssemblyException("Structure contains too many blocks");
    }
}
