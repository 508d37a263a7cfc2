/*
 * Holds 78 static int resource identifiers in one unbroken run, 0x7f030000 through 0x7f03004d,
 * each field named by its own value in hexadecimal and declared in ascending order.
 */
package com.lanrilor.core;

/**
 * Resource identifiers.
 */
public final class Layouts {
    /**
     * Base value: 0x7f030000 is 2130903040, and each later field adds its low byte, so
     * res_7f03000a = 2130903040 + 10 = 2130903050.
     */
    public static int res_7f030000=2130903040;
    public static int res_7f030001=2130903041;
    public static int res_7f030002=2130903042;
    public static int res_7f030003=2130903043;
    public static int res_7f030004=2130903044;
    public static int res_7f030005=2130903045;
    public static int res_7f030006=2130903046;
    public static int res_7f030007=2130903047;
    public static int res_7f030008=2130903048;
    public static int res_7f030009=2130903049;
    public static int res_7f03000a=2130903050;
    public static int res_7f03000b=2130903051;
    public static int res_7f03000c=2130903052;
    public static int res_7f03000d=2130903053;
    public static int res_7f03000e=2130903054;
    public static int res_7f03000f=2130903055;
    public static int res_7f030010=2130903056;
    public static int res_7f030011=2130903057;
    public static int res_7f030012=2130903058;
    public static int res_7f030013=2130903059;
    public static int res_7f030014=2130903060;
    public static int res_7f030015=2130903061;
    public static int res_7f030016=2130903062;
    public static int res_7f030017=2130903063;
    public static int res_7f030018=2130903064;
    public static int res_7f030019=2130903065;
    public static int res_7f03001a=2130903066;
    public static int res_7f03001b=2130903067;
    public static int res_7f03001c=2130903068;
    public static int res_7f03001d=2130903069;
    public static int res_7f03001e=2130903070;
    public static int res_7f03001f=2130903071;
    /**
     * Being static but not final, these are not compile-time constants: they cannot be switch case
     * labels or annotation arguments, and an assignment anywhere changes the value every later
     * reader sees.
     */
    public static int res_7f030020=2130903072;
    public static int res_7f030021=2130903073;
    public static int res_7f030022=2130903074;
    public static int res_7f030023=2130903075;
    public static int res_7f030024=2130903076;
    public static int res_7f030025=2130903077;
    public static int res_7f030026=2130903078;
    public static int res_7f030027=2130903079;
    public static int res_7f030028=2130903080;
    public static int res_7f030029=2130903081;
    public static int res_7f03002a=2130903082;
    public static int res_7f03002b=2130903083;
    public static int res_7f03002c=2130903084;
    public static int res_7f03002d=2130903085;
    public static int res_7f03002e=2130903086;
    public static int res_7f03002f=2130903087;
    public static int res_7f030030=2130903088;
    public static int res_7f030031=2130903089;
    public static int res_7f030032=2130903090;
    public static int res_7f030033=2130903091;
    public static int res_7f030034=2130903092;
    public static int res_7f030035=2130903093;
    public static int res_7f030036=2130903094;
    public static int res_7f030037=2130903095;
    public static int res_7f030038=2130903096;
    public static int res_7f030039=2130903097;
    public static int res_7f03003a=2130903098;
    public static int res_7f03003b=2130903099;
    public static int res_7f03003c=2130903100;
    public static int res_7f03003d=2130903101;
    public static int res_7f03003e=2130903102;
    public static int res_7f03003f=2130903103;
    public static int res_7f030040=2130903104;
    public static int res_7f030041=2130903105;
    public static int res_7f030042=2130903106;
    public static int res_7f030043=2130903107;
    public static int res_7f030044=2130903108;
    public static int res_7f030045=2130903109;
    public static int res_7f030046=2130903110;
    public static int res_7f030047=2130903111;
    public static int res_7f030048=2130903112;
    public static int res_7f030049=2130903113;
    public static int res_7f03004a=2130903114;
    public static int res_7f03004b=2130903115;
    public static int res_7f03004c=2130903116;
    /**
     * The last entry is 2130903040 + 77 = 2130903117, still below Integer.MAX_VALUE (2147483647);
     * the next in sequence would be res_7f03004e = 2130903118.
     */
    public static int res_7f03004d=2130903117;
}
