package at.siemens.nll.exceptions;

/**
 * One name and value row of the error report it is created for.
 */
public class InfoEntry
{
    final String name;
    final String value;

    public InfoEntry(ExceptionInfo info, String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
