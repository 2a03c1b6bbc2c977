/*
 * Enumerates broker codes, with None as the first constant and ordinal zero.
 */
package app.model4;

public enum BrokerCode
{
    None,
    AFEDEMO,
    HSC,
    SSI,
    OCS,
    TVS,
    ACBS,
    SABS,
    SBBS,
    GLS,
    KVS,
    VDS,
    TC,
    DA,
    EMP,
    PT,
    FS,
    FF,
    MD,
    JMC,
    NU,
    PFS,
    CUS,
    JY,
    UPBEST,
    SB
}
