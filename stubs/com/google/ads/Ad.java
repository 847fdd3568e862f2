// Stand-in for the old ad service's ad (com.google.ads), which no registry here serves.
package com.google.ads;

public interface Ad {
}
