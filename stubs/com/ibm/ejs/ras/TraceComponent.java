// Stand-in for the application server's trace handle, which no registry serves: AdminUtil only keeps
// one, so it holds nothing.
package com.ibm.ejs.ras;

public class TraceComponent
{
}
