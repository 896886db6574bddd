// Stand-in for the StartApp SDK: no registry reachable here serves it, and no ad server exists here.
package com.startapp.android.publish;

public abstract class Ad {
}
