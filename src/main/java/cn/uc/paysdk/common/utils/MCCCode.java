/*
 * Builds a shared lookup, filled once when the class loads, from three-digit mobile country codes
 * to two-letter ISO country codes, parsed from one packed string.
 */
package cn.uc.paysdk.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动国家码(MCC)到ISO国家码
 */
public class MCCCode {
    /**
     * A public, mutable HashMap filled only by the static block; a code that is not listed gives
     * null from get.
     */
    public static final Map<Integer, String> array = new HashMap<>();

    //ITU E.212: 每项为三位MCC加两位国家码
    private static final String CODES = "202gr204nl206be208fr212mc213ad214es216hu218ba219hr220rs221xk222it225va226ro"
            + "228ch230cz231sk232at234gb235gb238dk240se242no244fi246lt247lv248ee250ru255ua257by259md260pl262de"
            + "266gi268pt270lu272ie274is276al278mt280cy282ge283am284bg286tr288fo290gl292sm293si294mk295li297me"
            + "302ca308pm310us311us312us313us314us315us316us330pr332vi334mx338jm340gp342bb344ag346ky348vg350bm"
            + "352gd354ms356kn358lc360vc362cw363aw364bs365ai366dm368cu370do372ht374tt376tc400az401kz402bt404in"
            + "405in406in410pk412af413lk414mm415lb416jo417sy418iq419kw420sa421ye422om424ae425il426bh427qa428mn"
            + "429np430ae431ae432ir434uz436tj437kg438tm440jp441jp450kr452vn454hk455mo456kh457la460cn461cn466tw"
            + "467kp470bd472mv502my505au510id514tl515ph520th525sg528bn530nz536nr537pg539to540sb541vu542fj543wf"
            + "544as545ki546nc547pf548ck549ws550fm551mh552pw553tv554tk555nu602eg603dz604ma605tn606ly607gm608sn"
            + "609mr610ml611gn612ci613bf614ne615tg616bj617mu618lr619sl620gh621ng622td623cf624cm625cv626st627gq"
            + "628ga629cg630cd631ao632gw633sc634sd635rw636et637so638dj639ke640tz641ug642bi643mz645zm646mg647re"
            + "648zw649na650mw651ls652bw653sz654km655za657er658sh659ss702bz704gt706sv708hn710ni712cr714pa716pe"
            + "722ar724br730cl732co734ve736bo738gy740ec742gf744py746sr748uy750fk";

    static {
        // Steps five characters at a time: characters 0-2 parse as the integer key and 3-4 are the
        // value, so "460cn" maps 460 to "cn". Several keys may share a value (310 to 316 all give
        // "us"), and a repeated key would overwrite the earlier one. A length that is not a
        // multiple of five, or a non-digit key, makes class loading fail.
        for (int i = 0; i < CODES.length(); i += 5) {
            array.put(Integer.valueOf(CODES.substring(i, i + 3)), CODES.substring(i + 3, i + 5));
        }
    }
}
