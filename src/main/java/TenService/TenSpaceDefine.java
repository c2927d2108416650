/*
 * Declares an empty public class in the TenService package, with no members or behaviour.
 */
package TenService;

public class TenSpaceDefine {
}
