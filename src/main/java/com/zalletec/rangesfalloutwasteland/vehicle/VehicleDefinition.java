/*
 * Fixed catalog of the vehicle types, each constant carrying a display name, seat count, road
 * speed, fuel capacity, width, length, height and a body style. The two entity size methods derive
 * hitbox dimensions from those stored sizes, with a minimum applied.
 */
package com.zalletec.rangesfalloutwasteland.vehicle;

public enum VehicleDefinition {
    /**
     * Constructor arguments run in this order: display name, seats, road speed, fuel capacity,
     * width, length, height, style.
     */
    CAR("Sedan", 4, 0.62D, 90, 1.95F, 4.05F, 1.45F, Style.PASSENGER),
    HATCHBACK("Hatchback", 4, 0.64D, 85, 1.85F, 3.65F, 1.48F, Style.HATCHBACK),
    SUV("SUV", 5, 0.58D, 120, 2.10F, 4.45F, 1.75F, Style.SUV),
    PICKUP_TRUCK("Pickup Truck", 2, 0.56D, 120, 2.20F, 5.00F, 1.70F, Style.PICKUP),
    SPORTS_COUPE("Sports Coupe", 2, 0.72D, 80, 1.98F, 4.05F, 1.30F, Style.SPORTS),
    MUSCLE_CAR("Muscle Car", 4, 0.68D, 95, 2.05F, 4.25F, 1.40F, Style.MUSCLE),
    CARGO_VAN("Cargo Van", 2, 0.52D, 135, 2.20F, 5.50F, 2.15F, Style.VAN),
    BOX_TRUCK("Box Truck", 2, 0.46D, 170, 2.45F, 7.10F, 2.65F, Style.BOX_TRUCK),
    TAXI("Taxi", 4, 0.61D, 90, 1.95F, 4.05F, 1.45F, Style.TAXI),
    POLICE_CAR("Police Car", 4, 0.64D, 100, 1.95F, 4.12F, 1.48F, Style.POLICE),
    AMBULANCE("Ambulance", 2, 0.50D, 145, 2.35F, 5.75F, 2.35F, Style.AMBULANCE),
    FIRE_TRUCK("Fire Truck", 2, 0.43D, 190, 2.65F, 7.60F, 2.80F, Style.FIRE_TRUCK),
    MOTORCYCLE("Motorcycle", 2, 0.78D, 45, 0.90F, 2.60F, 1.25F, Style.MOTORCYCLE),
    GARBAGE_TRUCK("Garbage Truck", 2, 0.44D, 180, 2.65F, 7.10F, 2.75F, Style.GARBAGE_TRUCK);

    public final String displayName;
    public final int seats;
    public final double roadSpeed;
    public final int fuelCapacity;
    public final float width;
    public final float length;
    public final float height;
    public final Style style;

    VehicleDefinition(
            String displayName,
            int seats,
            double roadSpeed,
            int fuelCapacity,
            float width,
            float length,
            float height,
            Style style) {
        this.displayName = displayName;
        this.seats = seats;
        this.roadSpeed = roadSpeed;
        this.fuelCapacity = fuelCapacity;
        this.width = width;
        this.length = length;
        this.height = height;
        this.style = style;
    }

    /**
     * Raises the width to at least 0.8 before it is used as the entity width; every width listed
     * here is 0.90 or more, so each constant currently returns its own width, for example
     * MOTORCYCLE gives 0.90.
     */
    public float entityWidth() {
        return Math.max(0.8F, width);
    }

    /**
     * Raises the height to at least 1.0; the lowest height listed is 1.25 (MOTORCYCLE), so the
     * stored value comes back unchanged for every constant.
     */
    public float entityHeight() {
        return Math.max(1.0F, height);
    }

    /**
     * Each of the fourteen vehicle constants above uses a different style value.
     */
    public enum Style {
        PASSENGER,
        HATCHBACK,
        SUV,
        PICKUP,
        SPORTS,
        MUSCLE,
        VAN,
        BOX_TRUCK,
        TAXI,
        POLICE,
        AMBULANCE,
        FIRE_TRUCK,
        MOTORCYCLE,
        GARBAGE_TRUCK
    }
}
