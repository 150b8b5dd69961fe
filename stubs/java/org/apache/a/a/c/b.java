// Stands in for org.apache.a.a.c.b, a class of the Apache HTTP client library under its shrunk name;
// CDadosCarregados only declares a field of this type.
package org.apache.a.a.c;

public class b {
}
