// Stand-in for the application server's trace registry, which no registry serves: it only hands out
// a TraceComponent and traces nothing.
package com.ibm.ejs.ras;

public class Tr
{
    public static TraceComponent register(Class c) {
        return new TraceComponent();
    }
}
