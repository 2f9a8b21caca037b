/*
 * Subclass of PhoneShellPar that adds nothing and inherits all its parsing and callback behaviour.
 */
package com.weltadex.appmodel.nodePar;

public class PhoneShellParPlus extends PhoneShellPar {}
