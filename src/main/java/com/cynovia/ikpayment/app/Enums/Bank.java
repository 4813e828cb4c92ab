package com.cynovia.ikpayment.app.Enums;

/**
 * Declaration order fixes each constant's ordinal(). Inserting or reordering shifts the ordinals
 * of every later constant, so new banks belong at the end.
 */
public enum Bank {
    ShahrBank,//shahr bank
    TossehTaavonBank,//bank-e-tosee'e-e-ta'avon
    DeyBank,//dey bank
    SepahBank,//sepaa bank
    RefahBank,//refah bank koargaran
    SaderateIranBank,//saderate bank
    KeshavarziBank,//keshavarzi bank
    MelliBank,//melli iran bank
    MellatBank,//mellat bank
    SamanBank,//saman bank
    AyandehBank,//bank ayandeh
    ParsiyanBank,//parsiyan bank
    TejaratBank,//tejarat bank
    AnsarBank,//ansar bank
    EghtesadeNovinBank,//bank eghtesad novinbank
    KarafarinBank,//bank karafarin
    TesseheSaderatBank,//bank-e tose'e-e-saderat
    PostBankeIranBank,//posht bank iran
    SanatoMaadanBank,//bank sanat va madan
    MaskanBank,//massken/bank-e- maskan
    SinaBank,//sina
    PasargardBank,//pasargad
    SarmayeBank,//sarmaye
    CenteralBank,//bank markazi
    TosseheFinancialInstitution,//tosseh financial institute
    Sayer,
    MehreIranFinancialInstitution,//mehr iran
    GardeshGariBank,//gardeshgary
    IranZaminBank,//iran zamin

}
