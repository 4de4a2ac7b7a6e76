// Stand-in for the location SDK's internal class "i" (the callers cast to it after reflection).
package com.baidu.location;

/**
 * Empty: the stand-in has no private fields "char" / "else", so the callers' reflection fails
 * and is caught there.
 */
public class i {
}
