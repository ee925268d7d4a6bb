/*
 * Orders strings by their lowercased forms and places null after every non-null string.
 */
package pl.quarotra.ebooki.ui;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator
{
    protected CaseInsensitiveComparator()
    {
    }

    public int compareIgnoreCase(String string1, String string2)
    {
        if ((string1 != null) && (string2 != null))
        {
            return string1.toLowerCase().compareTo(string2.toLowerCase());
        }
        else if ((string1 == null) && (string2 == null))
        {
            return 0;
        }
        else
        {
            // Exactly one argument is null here, so compare(null, "a") returns 1 and compare("a",
            // null) returns -1.
            return string1 == null ? 1 : -1;
        }
    }

    public int compare(Object object1, Object object2)
    {
        return compareIgnoreCase((String) object1, (String) object2);
    }
}
