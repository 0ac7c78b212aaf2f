/*
 * Declares 114 int constants used as identifiers: one group named by uppercase letters and one
 * group of letters with a Small prefix. Every uppercase name has a companion ending in 0, and so
 * does every Small name; the Small names from A to J also have a third constant ending in 1.
 * Within each suffix family the values rise in letter order, and the five families lie in separate
 * ranges, so no two constants share a value. Because they are static final ints with constant
 * initializers, they are compile-time constants copied into the classes that use them, so a
 * changed value reaches those classes only when they are recompiled.
 */
package app.resources;

public abstract class ResourceIds {
	/**
	 * The unsuffixed uppercase values lie between the top of the unsuffixed Small run (2131099857)
	 * and the bottom of the Small 0 run (2131100370). Their 0 companions lie between the Small 0
	 * run and the Small 1 run.
	 */
	public static final int resIdA = 2131099861;
	public static final int resIdA0 = 2131100564;
	public static final int resIdB = 2131099863;
	public static final int resIdB0 = 2131100568;
	public static final int resIdC = 2131099879;
	public static final int resIdC0 = 2131100569;
	public static final int resIdD = 2131099886;
	public static final int resIdD0 = 2131100570;
	public static final int resIdE = 2131099915;
	public static final int resIdE0 = 2131100581;
	public static final int resIdF = 2131099917;
	public static final int resIdF0 = 2131100582;
	public static final int resIdG = 2131099919;
	public static final int resIdG0 = 2131100583;
	public static final int resIdH = 2131099920;
	public static final int resIdH0 = 2131100584;
	public static final int resIdI = 2131100126;
	public static final int resIdI0 = 2131100585;
	public static final int resIdJ = 2131100309;
	public static final int resIdJ0 = 2131100586;
	public static final int resIdK = 2131100310;
	public static final int resIdK0 = 2131100607;
	public static final int resIdL = 2131100311;
	public static final int resIdL0 = 2131100609;
	public static final int resIdM = 2131100312;
	public static final int resIdM0 = 2131100627;
	public static final int resIdN = 2131100314;
	public static final int resIdN0 = 2131100638;
	public static final int resIdO = 2131100319;
	public static final int resIdO0 = 2131100639;
	public static final int resIdP = 2131100321;
	public static final int resIdP0 = 2131100640;
	public static final int resIdQ = 2131100324;
	public static final int resIdQ0 = 2131100651;
	public static final int resIdR = 2131100335;
	public static final int resIdR0 = 2131100653;
	public static final int resIdS = 2131100345;
	public static final int resIdS0 = 2131100658;
	public static final int resIdT = 2131100347;
	public static final int resIdT0 = 2131100663;
	public static final int resIdU = 2131100349;
	public static final int resIdU0 = 2131100669;
	public static final int resIdV = 2131100350;
	public static final int resIdV0 = 2131100672;
	public static final int resIdW = 2131100354;
	public static final int resIdW0 = 2131100674;
	public static final int resIdX = 2131100362;
	public static final int resIdX0 = 2131100678;
	public static final int resIdY = 2131100363;
	public static final int resIdY0 = 2131100679;
	/**
	 * Z0, at 2131100680, is the largest uppercase value, and Small A1 follows it directly at
	 * 2131100681.
	 */
	public static final int resIdZ = 2131100366;
	public static final int resIdZ0 = 2131100680;
	/**
	 * The unsuffixed Small names hold the lowest values in the class, starting at 2131099760.
	 * Their 0 companions run from 2131100370 to 2131100562, and their 1 companions start at
	 * 2131100681, the highest values here.
	 */
	public static final int resIdSmallA = 2131099760;
	public static final int resIdSmallA0 = 2131100370;
	public static final int resIdSmallA1 = 2131100681;
	public static final int resIdSmallB = 2131099761;
	public static final int resIdSmallB0 = 2131100379;
	public static final int resIdSmallB1 = 2131100682;
	public static final int resIdSmallC = 2131099763;
	public static final int resIdSmallC0 = 2131100472;
	public static final int resIdSmallC1 = 2131100683;
	public static final int resIdSmallD = 2131099764;
	public static final int resIdSmallD0 = 2131100473;
	public static final int resIdSmallD1 = 2131100685;
	public static final int resIdSmallE = 2131099765;
	public static final int resIdSmallE0 = 2131100474;
	public static final int resIdSmallE1 = 2131100691;
	public static final int resIdSmallF = 2131099770;
	public static final int resIdSmallF0 = 2131100480;
	public static final int resIdSmallF1 = 2131100698;
	public static final int resIdSmallG = 2131099771;
	public static final int resIdSmallG0 = 2131100483;
	public static final int resIdSmallG1 = 2131100699;
	public static final int resIdSmallH = 2131099773;
	public static final int resIdSmallH0 = 2131100488;
	public static final int resIdSmallH1 = 2131100700;
	public static final int resIdSmallI = 2131099778;
	public static final int resIdSmallI0 = 2131100489;
	public static final int resIdSmallI1 = 2131100701;
	public static final int resIdSmallJ = 2131099782;
	public static final int resIdSmallJ0 = 2131100490;
	public static final int resIdSmallJ1 = 2131100706;
	/**
	 * From K onward the Small names have only a base constant and a 0 constant, with no 1
	 * companion.
	 */
	public static final int resIdSmallK = 2131099783;
	public static final int resIdSmallK0 = 2131100491;
	public static final int resIdSmallL = 2131099788;
	public static final int resIdSmallL0 = 2131100492;
	public static final int resIdSmallM = 2131099794;
	public static final int resIdSmallM0 = 2131100493;
	public static final int resIdSmallN = 2131099803;
	public static final int resIdSmallN0 = 2131100494;
	public static final int resIdSmallO = 2131099804;
	public static final int resIdSmallO0 = 2131100495;
	public static final int resIdSmallP = 2131099807;
	public static final int resIdSmallP0 = 2131100496;
	public static final int resIdSmallQ = 2131099809;
	public static final int resIdSmallQ0 = 2131100497;
	public static final int resIdSmallR = 2131099810;
	public static final int resIdSmallR0 = 2131100502;
	public static final int resIdSmallS = 2131099848;
	public static final int resIdSmallS0 = 2131100503;
	public static final int resIdSmallT = 2131099849;
	public static final int resIdSmallT0 = 2131100520;
	public static final int resIdSmallU = 2131099850;
	public static final int resIdSmallU0 = 2131100521;
	public static final int resIdSmallV = 2131099851;
	public static final int resIdSmallV0 = 2131100523;
	public static final int resIdSmallW = 2131099852;
	public static final int resIdSmallW0 = 2131100528;
	public static final int resIdSmallX = 2131099853;
	public static final int resIdSmallX0 = 2131100529;
	public static final int resIdSmallY = 2131099854;
	public static final int resIdSmallY0 = 2131100561;
	public static final int resIdSmallZ = 2131099857;
	public static final int resIdSmallZ0 = 2131100562;
}
