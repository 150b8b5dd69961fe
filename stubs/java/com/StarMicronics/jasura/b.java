// Stand-in for the Star Micronics SDK's obfuscated barcode-reader class "b" (the vendor jar is not
// served anywhere). CDadosCarregados only declares a field of this type; nothing calls it.
package com.StarMicronics.jasura;

public class b
{
}
