package at.siemens.nll.exceptions;

/**
 * One name and value row of an error report.
 */
public class InfoEntry
{
    final ExceptionInfo info;
    final String name;
    final String value;

    public InfoEntry(ExceptionInfo info, String name, String value)
    {
        this.info = info;
        this.name = name;
        this.value = value;
    }
}
