/*
 * Holds 72 static int resource identifiers, each field named by its own value in hexadecimal, so
 * res_7f0b0000 holds 2131427328, which is 0x7f0b0000.
 */
package com.lanrilor.core;

/**
 * Resource identifiers.
 */
public final class Ids{
    /**
     * Worked value: 0x7f0b0045 is the base 2131427328 plus 0x45 (69), giving 2131427397.
     */
    public static int res_7f0b0045=2131427397;
    public static int res_7f0b0041=2131427393;
    public static int res_7f0b0033=2131427379;
    public static int res_7f0b0006=2131427334;
    public static int res_7f0b0005=2131427333;
    public static int res_7f0b0014=2131427348;
    public static int res_7f0b0010=2131427344;
    public static int res_7f0b0018=2131427352;
    public static int res_7f0b0035=2131427381;
    public static int res_7f0b002e=2131427374;
    public static int res_7f0b002b=2131427371;
    public static int res_7f0b002c=2131427372;
    public static int res_7f0b002d=2131427373;
    public static int res_7f0b001d=2131427357;
    public static int res_7f0b001c=2131427356;
    public static int res_7f0b0012=2131427346;
    public static int res_7f0b0013=2131427347;
    public static int res_7f0b000f=2131427343;
    public static int res_7f0b0024=2131427364;
    public static int res_7f0b0034=2131427380;
    public static int res_7f0b0032=2131427378;
    public static int res_7f0b0015=2131427349;
    public static int res_7f0b0016=2131427350;
    public static int res_7f0b000e=2131427342;
    public static int res_7f0b0029=2131427369;
    public static int res_7f0b0001=2131427329;
    public static int res_7f0b0004=2131427332;
    public static int res_7f0b0023=2131427363;
    public static int res_7f0b0017=2131427351;
    public static int res_7f0b001b=2131427355;
    public static int res_7f0b001a=2131427354;
    public static int res_7f0b003d=2131427389;
    public static int res_7f0b0009=2131427337;
    public static int res_7f0b0003=2131427331;
    public static int res_7f0b003e=2131427390;
    public static int res_7f0b003c=2131427388;
    public static int res_7f0b0008=2131427336;
    public static int res_7f0b0020=2131427360;
    public static int res_7f0b0022=2131427362;
    public static int res_7f0b0021=2131427361;
    public static int res_7f0b001e=2131427358;
    public static int res_7f0b001f=2131427359;
    public static int res_7f0b0037=2131427383;
    public static int res_7f0b0038=2131427384;
    public static int res_7f0b0039=2131427385;
    public static int res_7f0b003a=2131427386;
    public static int res_7f0b003b=2131427387;
    public static int res_7f0b0007=2131427335;
    public static int res_7f0b003f=2131427391;
    public static int res_7f0b0028=2131427368;
    public static int res_7f0b0027=2131427367;
    public static int res_7f0b0026=2131427366;
    public static int res_7f0b0025=2131427365;
    public static int res_7f0b0002=2131427330;
    public static int res_7f0b0019=2131427353;
    /**
     * The fields are static but not final, so they are not compile-time constants: they cannot be
     * switch case labels or annotation arguments, and any assignment changes what every later
     * reader sees.
     */
    public static int res_7f0b0000=2131427328;
    public static int res_7f0b0011=2131427345;
    public static int res_7f0b002a=2131427370;
    public static int res_7f0b000d=2131427341;
    public static int res_7f0b000c=2131427340;
    public static int res_7f0b000b=2131427339;
    public static int res_7f0b000a=2131427338;
    public static int res_7f0b002f=2131427375;
    public static int res_7f0b0030=2131427376;
    public static int res_7f0b0031=2131427377;
    public static int res_7f0b0046=2131427398;
    public static int res_7f0b0047=2131427399;
    public static int res_7f0b0040=2131427392;
    public static int res_7f0b0042=2131427394;
    public static int res_7f0b0044=2131427396;
    public static int res_7f0b0036=2131427382;
    /**
     * Keeping the pattern, a new entry takes the next unused low byte, 0x48, giving res_7f0b0048 =
     * 2131427328 + 72 = 2131427400, not a value that follows the last line.
     */
    public static int res_7f0b0043=2131427395;
}
