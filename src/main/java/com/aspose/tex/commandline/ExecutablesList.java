package com.aspose.tex.commandline;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Holds the executables available to shell commands, keyed by command name.
 */
public class ExecutablesList
{
    private final Map<String, Executable> executablesByName = new HashMap<String, Executable>();
    public void add(Executable exec)
    {
        // Keyed by command name; adding another executable with the same name replaces the earlier
        // one.
        executablesByName.put(exec.getCommandName(), exec);
    }

    public void remove(String commandName)
    {
        executablesByName.remove(commandName);
    }

    boolean findExecutable(String exec, Executable[] outexec)
    {
        // The result goes into outexec[0], so the array needs at least one element.
        outexec[0] = executablesByName.get(exec);
        return outexec[0] != null;
    }

    /** Gets the names of registered executables */
    public Set<String> getList()
    {
        // Returns the map's key view, so it reflects later add and remove calls.
        return executablesByName.keySet();
    }
}
