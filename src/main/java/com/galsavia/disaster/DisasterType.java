/*
 * Lists the disaster kinds the manager picks from, each carrying the title and tip text it sends
 * to the title broadcast when that disaster starts. Each string begins with section-sign
 * formatting codes that set colour and bold. The manager indexes values() at random, so the order
 * of declaration does not change the odds; adding a constant makes each kind rarer, and it also
 * needs a case in the manager's factory switch.
 */
package com.galsavia.disaster;

public enum DisasterType {
    EARTHQUAKE("§4§lEARTHQUAKE",
        "§cGround shaking! Bunkers are safe!"),
    VOLCANO("§4§lVOLCANO ERUPTION",
        "§cLava spreading! Run to fire shelters!"),
    TSUNAMI("§b§lTSUNAMI",
        "§bMassive wave! Flood towers NOW!"),
    HURRICANE("§3§lHURRICANE",
        "§3Violent winds! Underground bunkers!"),
    TORNADO("§3§lTORNADO",
        "§3Tornado nearby! Get in a bunker!"),
    FLOOD("§1§lFLOOD",
        "§9Water rising! Climb towers or plateaus!"),
    DROUGHT("§6§lDROUGHT",
        "§6Find a water reservoir now!"),
    WILDFIRE("§c§lWILDFIRE",
        "§cFire spreading! Fire shelters or water!"),
    AVALANCHE("§f§lAVALANCHE",
        "§fSnow falling! Bunkers or towers!"),
    LANDSLIDE("§6§lLANDSLIDE",
        "§6Ground collapsing! Get to bunkers!"),
    STORM("§8§lELECTRIC STORM",
        "§8Lightning! Go underground now!"),
    HAILSTORM("§b§lHAILSTORM",
        "§bGiant hail! Bunkers or fire shelters!"),
    HEATWAVE("§e§lHEATWAVE",
        "§eExtreme heat! Find water reservoirs!"),
    EXTREME_COLD("§b§lEXTREME COLD",
        "§bFreezing! Find a warm hut fast!"),
    SANDSTORM("§e§lSANDSTORM",
        "§eBlinding sand! Underground bunkers!"),
    ICE_STORM("§f§lICE STORM",
        "§fSurfaces freezing! Warm huts!"),
    MONSOON("§9§lMONSOON",
        "§9Flash flooding! Towers and plateaus!"),
    BLIZZARD("§f§lBLIZZARD",
        "§fZero visibility! Warm huts only!"),
    EL_NINO("§d§lEL NINO SURGE",
        "§dChaos! Use nearest shelter!"),
    METEOR_IMPACT("§5§lMETEOR IMPACT",
        "§5Meteors falling! Bunkers survive!");

    /**
     * These fields are public and final, so they can be read directly as well as through getTitle
     * and getTip, and both ways give the same string.
     */
    public final String title;
    public final String tip;
    DisasterType(String t, String tip) { this.title = t; this.tip = tip; }
    public String getTitle() { return title; }
    public String getTip() { return tip; }
}
