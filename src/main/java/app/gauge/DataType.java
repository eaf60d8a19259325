/*
 * Lists the kinds of value a gauge can show; GaugeView holds one, GaugeMessage carries one, and
 * UnitHelper maps each one to a unit label.
 */
package app.gauge;

public enum DataType {
    EngineLoad, Maf, StartingIdleTime, IdleFuelConsumed,
    AmbientAirTemp, Rps, Egt1, Egt2, Rpm, FuelCost,
    Speed, MomentEconomy, FuelFuelRate, FuelCutTime,
    StartingEconomy, Torque, CoolantTemp, EngineOilTemp,
    FuelConsumed, Tps, Aps, FuelLevel, DrvDist, DrvTime,
    AvgSpeed, IntakePress, IntakeTemp, DpfTemp, Dpf,
    Hybrid, AbsolutePress, RealHybrid, CurrentTime,
    Acceleration_X, Acceleration_Y, Acceleration_Z,
}
