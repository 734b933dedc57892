/*
 * Draws a vehicle entity entirely from stretched block models rather than a dedicated entity
 * model. The render method turns the pose to the entity's yaw and picks a builder method from the
 * definition's style. Each builder places a series of boxes sized as fractions of the definition's
 * width and length, and every box goes through cube, which renders one block model scaled into
 * that box. Shared helpers add tires and front and rear lamps, and body picks the paint block from
 * the style or a colour index. Each builder leaves the pose stack as it found it, because cube
 * pushes and pops around every box.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalletec.rangesfalloutwasteland.vehicle.VehicleDefinition;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Model space used by all builders: x runs across the vehicle, y rises from the ground, and
 * negative z is the front, where hoods and white lamps are placed. One unit is one block.
 */
public final class WastelandVehicleRenderer extends EntityRenderer<WastelandVehicleEntity> {
    public WastelandVehicleRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The shadow under the entity has a fixed radius of 1.5 blocks for every style, whatever
        // the definition's size.
        this.shadowRadius = 1.5F;
    }

    @Override
    public void render(WastelandVehicleEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        // This push is matched by the popPose before super.render, so the rotation and every box
        // are undone before the base class draws its own output, such as the name tag.
        pose.pushPose();
        // Rotates about the vertical axis by 180 minus yaw. With yaw 0 the model's front at
        // negative z ends up facing world positive z, the direction an entity with yaw 0 faces in
        // Minecraft.
        pose.mulPose(Axis.YP.rotationDegrees(-yaw + 180.0F));
        VehicleDefinition definition = entity.definition();
        int colorIndex = entity.bodyColorIndex();
        // Styles with no case here, such as POLICE and TAXI, fall through to passengerCar, which
        // adds their roof extras. VAN and AMBULANCE share van, and BOX_TRUCK and FIRE_TRUCK share
        // boxTruck; those two builders branch on the style themselves.
        switch (definition.style) {
            case MOTORCYCLE -> motorcycle(pose, buffer, light, definition, colorIndex);
            case PICKUP -> pickup(pose, buffer, light, definition, colorIndex);
            case HATCHBACK -> hatchback(pose, buffer, light, definition, colorIndex);
            case SUV -> suv(pose, buffer, light, definition, colorIndex);
            case SPORTS -> sportsCoupe(pose, buffer, light, definition, colorIndex);
            case MUSCLE -> muscleCar(pose, buffer, light, definition, colorIndex);
            case VAN, AMBULANCE -> van(pose, buffer, light, definition, colorIndex);
            case BOX_TRUCK, FIRE_TRUCK -> boxTruck(pose, buffer, light, definition, colorIndex);
            case GARBAGE_TRUCK -> garbageTruck(pose, buffer, light, definition, colorIndex);
            default -> passengerCar(pose, buffer, light, definition, colorIndex);
        }
        pose.popPose();
        super.render(entity, yaw, partialTick, pose, buffer, light);
    }

    /**
     * Generic car layout: a body slab, a glass cabin sunk into its top, a thin roof, a hood at the
     * front and, unless the style counts as a hatch, a trunk lid at the rear. Heights and lengths
     * are picked by style.
     */
    private static void passengerCar(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        BlockState body = body(def, colorIndex);
        float w = def.width;
        float l = def.length;
        float bodyHeight = def.style == VehicleDefinition.Style.SPORTS ? 0.42F : 0.52F;
        float bodyY = 0.18F;
        // The body spans 92 percent of the width and the length, centred on the origin. For
        // example, a length of 4 gives z from -1.84 to 1.84.
        cube(pose, buffer, light, body, -w * 0.46F, bodyY, -l * 0.46F, w * 0.92F, bodyHeight, l * 0.92F);
        wheels(pose, buffer, light, w, l, def.style == VehicleDefinition.Style.SPORTS ? 0.34F : 0.38F);
        boolean hatch = def.style == VehicleDefinition.Style.HATCHBACK || def.style == VehicleDefinition.Style.SUV;
        boolean sporty = def.style == VehicleDefinition.Style.SPORTS || def.style == VehicleDefinition.Style.MUSCLE;
        // Fraction of the vehicle length taken by the glass cabin.
        float cabinLength = switch (def.style) {
            case HATCHBACK -> 0.62F;
            case SUV -> 0.68F;
            case SPORTS -> 0.42F;
            case MUSCLE -> 0.44F;
            default -> 0.50F;
        };
        float cabinHeight = def.style == VehicleDefinition.Style.SUV ? 0.78F : (sporty ? 0.52F : 0.64F);
        float cabinZ = hatch ? 0.10F : 0.03F;
        // The cabin starts at 76 percent of the body height, so it overlaps the body top. With the
        // default 0.52 body it starts at y 0.5752, below a body top of 0.70. Its z range is
        // centred on cabinZ: for length 4 and the default 0.50 fraction it runs from -0.97 to
        // 1.03.
        cube(pose, buffer, light, Blocks.GRAY_STAINED_GLASS.defaultBlockState(), -w * 0.34F, bodyY + bodyHeight * 0.76F, -l * cabinLength * 0.5F + cabinZ, w * 0.68F, cabinHeight, l * cabinLength);
        // The roof rests on the cabin top. It is 88 percent of the cabin's length and is also
        // centred on cabinZ. With the default values its underside sits at y 1.2152.
        cube(pose, buffer, light, body, -w * 0.29F, bodyY + bodyHeight * 0.76F + cabinHeight, -l * cabinLength * 0.44F + cabinZ, w * 0.58F, 0.10F, l * cabinLength * 0.88F);
        float hoodLength = sporty ? 0.31F : 0.25F;
        // The hood starts at the body's front edge, -l * 0.46, and reaches back by hoodLength of
        // the length.
        cube(pose, buffer, light, body, -w * 0.40F, bodyY + bodyHeight * 0.60F, -l * 0.46F, w * 0.80F, 0.13F, l * hoodLength);
        if (!hatch) {
            // The trunk lid runs from l * 0.28 to l * 0.46, ending flush with the body's rear
            // edge.
            cube(pose, buffer, light, body, -w * 0.40F, bodyY + bodyHeight * 0.58F, l * 0.28F, w * 0.80F, 0.12F, l * 0.18F);
        }
        lights(pose, buffer, light, w, l);
        // These extras use fixed coordinates that do not scale with width or length. The two lamp
        // boxes at y 1.38 are a blue one from x -0.28 to -0.02 and a red one from 0.02 to 0.28,
        // with a 0.04 gap between them.
        if (def.style == VehicleDefinition.Style.POLICE) {
            cube(pose, buffer, light, Blocks.BLACK_CONCRETE.defaultBlockState(), -w * 0.38F, 0.27F, -l * 0.38F, w * 0.76F, 0.12F, l * 0.16F);
            cube(pose, buffer, light, Blocks.BLUE_STAINED_GLASS.defaultBlockState(), -0.28F, 1.38F, -0.10F, 0.26F, 0.12F, 0.20F);
            cube(pose, buffer, light, Blocks.RED_STAINED_GLASS.defaultBlockState(), 0.02F, 1.38F, -0.10F, 0.26F, 0.12F, 0.20F);
        } else if (def.style == VehicleDefinition.Style.TAXI) {
            cube(pose, buffer, light, Blocks.YELLOW_CONCRETE.defaultBlockState(), -0.20F, 1.35F, -0.12F, 0.40F, 0.18F, 0.28F);
        }
    }

    /**
     * A hatchback layout with a 0.76-tall glass cabin from -l * 0.24 to l * 0.34. It also has a
     * tall rear panel from l * 0.30 to l * 0.43, reaching from y 0.60 to 1.22.
     */
    private static void hatchback(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        float w = def.width;
        float l = def.length;
        BlockState body = body(def, colorIndex);
        cube(pose, buffer, light, body, -w * 0.47F, 0.18F, -l * 0.46F, w * 0.94F, 0.50F, l * 0.92F);
        wheels(pose, buffer, light, w, l, 0.36F);
        cube(pose, buffer, light, Blocks.GRAY_STAINED_GLASS.defaultBlockState(), -w * 0.35F, 0.58F, -l * 0.24F, w * 0.70F, 0.76F, l * 0.58F);
        cube(pose, buffer, light, body, -w * 0.38F, 1.28F, -l * 0.20F, w * 0.76F, 0.10F, l * 0.52F);
        cube(pose, buffer, light, body, -w * 0.42F, 0.60F, l * 0.30F, w * 0.84F, 0.62F, l * 0.13F);
        lights(pose, buffer, light, w, l);
    }

    /**
     * Rides higher than the hatchback: the body starts at y 0.22, the wheels use a 0.44 radius,
     * the cabin is 0.88 tall and the roof sits at y 1.52. The rear panel spans l * 0.34 to l *
     * 0.44.
     */
    private static void suv(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        float w = def.width;
        float l = def.length;
        BlockState body = body(def, colorIndex);
        cube(pose, buffer, light, body, -w * 0.48F, 0.22F, -l * 0.47F, w * 0.96F, 0.62F, l * 0.94F);
        wheels(pose, buffer, light, w, l, 0.44F);
        cube(pose, buffer, light, Blocks.GRAY_STAINED_GLASS.defaultBlockState(), -w * 0.38F, 0.72F, -l * 0.29F, w * 0.76F, 0.88F, l * 0.62F);
        cube(pose, buffer, light, body, -w * 0.43F, 1.52F, -l * 0.27F, w * 0.86F, 0.13F, l * 0.60F);
        cube(pose, buffer, light, body, -w * 0.44F, 0.66F, l * 0.34F, w * 0.88F, 0.72F, l * 0.10F);
        lights(pose, buffer, light, w, l);
    }

    /**
     * Lowest body of the builders, from y 0.14 to 0.52. A long hood covers the front 37 percent of
     * the length, and the short cabin starts just ahead of the middle at -l * 0.03.
     */
    private static void sportsCoupe(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        float w = def.width;
        float l = def.length;
        BlockState body = body(def, colorIndex);
        cube(pose, buffer, light, body, -w * 0.48F, 0.14F, -l * 0.48F, w * 0.96F, 0.38F, l * 0.96F);
        wheels(pose, buffer, light, w, l, 0.34F);
        cube(pose, buffer, light, body, -w * 0.43F, 0.42F, -l * 0.46F, w * 0.86F, 0.15F, l * 0.37F);
        cube(pose, buffer, light, Blocks.GRAY_STAINED_GLASS.defaultBlockState(), -w * 0.32F, 0.47F, -l * 0.03F, w * 0.64F, 0.48F, l * 0.36F);
        cube(pose, buffer, light, body, -w * 0.30F, 0.91F, -l * 0.01F, w * 0.60F, 0.09F, l * 0.32F);
        lights(pose, buffer, light, w, l);
    }

    /**
     * Widest body, at 98 percent of the width. The hood covers the front 35 percent and the cabin
     * starts at -l * 0.06. A rear deck from l * 0.31 to l * 0.44 sits at the same y 0.58 as the
     * hood.
     */
    private static void muscleCar(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        float w = def.width;
        float l = def.length;
        BlockState body = body(def, colorIndex);
        cube(pose, buffer, light, body, -w * 0.49F, 0.18F, -l * 0.48F, w * 0.98F, 0.50F, l * 0.96F);
        wheels(pose, buffer, light, w, l, 0.40F);
        cube(pose, buffer, light, body, -w * 0.44F, 0.58F, -l * 0.46F, w * 0.88F, 0.16F, l * 0.35F);
        cube(pose, buffer, light, Blocks.GRAY_STAINED_GLASS.defaultBlockState(), -w * 0.34F, 0.64F, -l * 0.06F, w * 0.68F, 0.56F, l * 0.34F);
        cube(pose, buffer, light, body, -w * 0.34F, 1.16F, -l * 0.05F, w * 0.68F, 0.10F, l * 0.32F);
        cube(pose, buffer, light, body, -w * 0.43F, 0.58F, l * 0.31F, w * 0.86F, 0.14F, l * 0.13F);
        lights(pose, buffer, light, w, l);
    }

    /**
     * The cabin covers z -l * 0.18 to l * 0.14, with an open bed behind it. The bed is a dark
     * floor from x -w * 0.37 to w * 0.37, flanked by two walls w * 0.10 thick that fill out to the
     * body's sides at plus or minus w * 0.47.
     */
    private static void pickup(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        float w = def.width;
        float l = def.length;
        BlockState body = body(def, colorIndex);
        cube(pose, buffer, light, body, -w * 0.47F, 0.18F, -l * 0.47F, w * 0.94F, 0.55F, l * 0.94F);
        wheels(pose, buffer, light, w, l, 0.40F);
        cube(pose, buffer, light, Blocks.GRAY_STAINED_GLASS.defaultBlockState(), -w * 0.36F, 0.62F, -l * 0.18F, w * 0.72F, 0.72F, l * 0.32F);
        cube(pose, buffer, light, body, -w * 0.40F, 1.28F, -l * 0.17F, w * 0.80F, 0.11F, l * 0.30F);
        cube(pose, buffer, light, Blocks.DEEPSLATE_TILES.defaultBlockState(), -w * 0.37F, 0.58F, l * 0.12F, w * 0.74F, 0.09F, l * 0.31F);
        cube(pose, buffer, light, body, -w * 0.47F, 0.58F, l * 0.12F, w * 0.10F, 0.42F, l * 0.33F);
        cube(pose, buffer, light, body, w * 0.37F, 0.58F, l * 0.12F, w * 0.10F, 0.42F, l * 0.33F);
        lights(pose, buffer, light, w, l);
    }

    /**
     * A tall cargo box from y 0.72 to 1.97 spans z -l * 0.18 to l * 0.40, with the windscreen
     * ahead of it at -l * 0.40. Only the AMBULANCE style adds the red markings.
     */
    private static void van(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        float w = def.width;
        float l = def.length;
        BlockState body = body(def, colorIndex);
        cube(pose, buffer, light, body, -w * 0.47F, 0.18F, -l * 0.47F, w * 0.94F, 0.65F, l * 0.94F);
        wheels(pose, buffer, light, w, l, 0.42F);
        cube(pose, buffer, light, body, -w * 0.43F, 0.72F, -l * 0.18F, w * 0.86F, 1.25F, l * 0.58F);
        cube(pose, buffer, light, Blocks.GRAY_STAINED_GLASS.defaultBlockState(), -w * 0.36F, 0.86F, -l * 0.40F, w * 0.72F, 0.60F, l * 0.18F);
        if (def.style == VehicleDefinition.Style.AMBULANCE) {
            // The stripe starts at a fixed z of 0.05, while its depth scales with the length.
            cube(pose, buffer, light, Blocks.RED_CONCRETE.defaultBlockState(), -w * 0.44F, 1.15F, 0.05F, w * 0.88F, 0.12F, l * 0.08F);
            // This vertical bar (x -0.08 to 0.08, y 1.02 to 1.57) and the horizontal bar after it
            // (x -0.26 to 0.26, y 1.20 to 1.36) overlap into a cross at z l * 0.25.
            cube(pose, buffer, light, Blocks.RED_CONCRETE.defaultBlockState(), -0.08F, 1.02F, l * 0.25F, 0.16F, 0.55F, 0.10F);
            cube(pose, buffer, light, Blocks.RED_CONCRETE.defaultBlockState(), -0.26F, 1.20F, l * 0.25F, 0.52F, 0.16F, 0.10F);
        }
        lights(pose, buffer, light, w, l);
    }

    /**
     * Draws a chassis, a cab over the front 31 percent of the length, and a cargo shell reaching
     * the rear. The body colour paints only the cab. The shell is red for FIRE_TRUCK and light
     * grey otherwise, and it is lower for the fire truck.
     */
    private static void boxTruck(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        float w = def.width;
        float l = def.length;
        BlockState body = body(def, colorIndex);
        wheels(pose, buffer, light, w, l, 0.46F);
        cube(pose, buffer, light, Blocks.DEEPSLATE_TILES.defaultBlockState(), -w * 0.42F, 0.30F, -l * 0.45F, w * 0.84F, 0.18F, l * 0.90F);
        float cabinStart = -l * 0.47F;
        float cabinLength = l * 0.31F;
        cube(pose, buffer, light, body, -w * 0.47F, 0.20F, cabinStart, w * 0.94F, 0.78F, cabinLength);
        cube(pose, buffer, light, Blocks.GRAY_STAINED_GLASS.defaultBlockState(), -w * 0.35F, 0.86F, cabinStart + l * 0.035F, w * 0.70F, 0.58F, l * 0.13F);
        // The shell starts 0.02 inside the cab so the two boxes overlap instead of leaving a seam.
        // Its length is chosen so it ends at l * 0.47. For example, l = 6 gives a cab from -2.82
        // to -0.96, and a shell that starts at -0.98, is 3.80 long and ends at 2.82.
        float trailerStart = cabinStart + cabinLength - 0.02F;
        float trailerLength = l * 0.47F - trailerStart;
        float trailerHeight = def.style == VehicleDefinition.Style.FIRE_TRUCK ? 1.42F : 1.82F;
        BlockState shell = def.style == VehicleDefinition.Style.FIRE_TRUCK ? Blocks.RED_CONCRETE.defaultBlockState() : Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState();
        cube(pose, buffer, light, shell, -w * 0.46F, 0.50F, trailerStart, w * 0.92F, trailerHeight, trailerLength);
        if (def.style == VehicleDefinition.Style.FIRE_TRUCK) {
            // The side rails are inset 0.10 at each end of the shell, hence the length minus 0.20.
            // The roof rail at y 1.95 sits just above the shell top at 0.50 + 1.42 = 1.92.
            cube(pose, buffer, light, Blocks.IRON_BLOCK.defaultBlockState(), -w * 0.38F, 0.70F, trailerStart + 0.10F, w * 0.12F, 0.88F, trailerLength - 0.20F);
            cube(pose, buffer, light, Blocks.IRON_BLOCK.defaultBlockState(), w * 0.26F, 0.70F, trailerStart + 0.10F, w * 0.12F, 0.88F, trailerLength - 0.20F);
            cube(pose, buffer, light, Blocks.IRON_BLOCK.defaultBlockState(), -0.10F, 1.95F, trailerStart + 0.05F, 0.20F, 0.12F, trailerLength - 0.10F);
            // The blue and red pair over the cab uses fixed sizes placed relative to cabinStart,
            // so it stays at the cab's front for any length.
            cube(pose, buffer, light, Blocks.BLUE_STAINED_GLASS.defaultBlockState(), -0.34F, 1.52F, cabinStart + 0.08F, 0.28F, 0.12F, 0.16F);
            cube(pose, buffer, light, Blocks.RED_STAINED_GLASS.defaultBlockState(), 0.06F, 1.52F, cabinStart + 0.08F, 0.28F, 0.12F, 0.16F);
        }
        lights(pose, buffer, light, w, l);
    }

    /**
     * Uses the same chassis and cab layout as boxTruck, but with fixed paint. colorIndex is never
     * read: the cab is dark prismarine and the hopper is green concrete.
     */
    private static void garbageTruck(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        float w = def.width;
        float l = def.length;
        wheels(pose, buffer, light, w, l, 0.47F);
        cube(pose, buffer, light, Blocks.DEEPSLATE_TILES.defaultBlockState(), -w * 0.42F, 0.30F, -l * 0.45F, w * 0.84F, 0.18F, l * 0.90F);
        float cabinStart = -l * 0.47F;
        float cabinLength = l * 0.31F;
        cube(pose, buffer, light, Blocks.DARK_PRISMARINE.defaultBlockState(), -w * 0.47F, 0.20F, cabinStart, w * 0.94F, 0.78F, cabinLength);
        cube(pose, buffer, light, Blocks.GRAY_STAINED_GLASS.defaultBlockState(), -w * 0.35F, 0.86F, cabinStart + l * 0.035F, w * 0.70F, 0.56F, l * 0.13F);
        // The hopper follows the same overlap rule as the box truck's shell, starting 0.02 inside
        // the cab and ending at l * 0.47.
        float hopperStart = cabinStart + cabinLength - 0.02F;
        float hopperLength = l * 0.47F - hopperStart;
        cube(pose, buffer, light, Blocks.GREEN_CONCRETE.defaultBlockState(), -w * 0.46F, 0.52F, hopperStart, w * 0.92F, 1.68F, hopperLength);
        cube(pose, buffer, light, Blocks.DEEPSLATE_TILES.defaultBlockState(), -w * 0.34F, 0.72F, l * 0.36F, w * 0.68F, 1.02F, l * 0.10F);
        lights(pose, buffer, light, w, l);
    }

    /**
     * Built without wheels() or lights(). Only the length is read, each width is a fixed size
     * centred on x 0, and colorIndex paints just one box.
     */
    private static void motorcycle(PoseStack pose, MultiBufferSource buffer, int light, VehicleDefinition def, int colorIndex) {
        float l = def.length;
        // The front tire is 0.62 deep starting at -l * 0.43. The rear tire on the next line has
        // the same size and starts at l * 0.20.
        cube(pose, buffer, light, Blocks.BLACK_CONCRETE.defaultBlockState(), -0.11F, 0.08F, -l * 0.43F, 0.22F, 0.72F, 0.62F);
        cube(pose, buffer, light, Blocks.BLACK_CONCRETE.defaultBlockState(), -0.11F, 0.08F, l * 0.20F, 0.22F, 0.72F, 0.62F);
        cube(pose, buffer, light, Blocks.IRON_BLOCK.defaultBlockState(), -0.10F, 0.43F, -l * 0.27F, 0.20F, 0.16F, l * 0.53F);
        cube(pose, buffer, light, Blocks.DEEPSLATE_TILES.defaultBlockState(), -0.24F, 0.48F, -l * 0.05F, 0.48F, 0.38F, 0.52F);
        cube(pose, buffer, light, body(def, colorIndex), -0.28F, 0.73F, -l * 0.19F, 0.56F, 0.32F, 0.48F);
        cube(pose, buffer, light, Blocks.BLACK_WOOL.defaultBlockState(), -0.30F, 0.77F, l * 0.05F, 0.60F, 0.14F, l * 0.34F);
        cube(pose, buffer, light, Blocks.IRON_BARS.defaultBlockState(), -0.07F, 0.42F, -l * 0.39F, 0.14F, 0.72F, 0.12F);
        // This bar spans a full block across, from x -0.50 to 0.50, near the front at y 1.07.
        cube(pose, buffer, light, Blocks.IRON_BARS.defaultBlockState(), -0.50F, 1.07F, -l * 0.35F, 1.00F, 0.09F, 0.10F);
        // A single lamp at the very front, -l * 0.47, the only light this builder adds.
        cube(pose, buffer, light, Blocks.SEA_LANTERN.defaultBlockState(), -0.12F, 0.82F, -l * 0.47F, 0.24F, 0.22F, 0.12F);
    }

    /**
     * The tires keep their outer faces at plus or minus w * 0.43 and are centred on z plus or
     * minus l * 0.33. The radius sets both their width and depth, while their height is always
     * 0.55. For w = 2 and radius 0.4, side is 0.66, so the left tire spans x -0.86 to -0.46 and
     * the right one 0.46 to 0.86.
     */
    private static void wheels(PoseStack pose, MultiBufferSource buffer, int light, float w, float l, float radius) {
        BlockState tire = Blocks.BLACK_CONCRETE.defaultBlockState();
        float side = w * 0.43F - radius * 0.5F;
        float front = -l * 0.33F - radius * 0.5F;
        float rear = l * 0.33F - radius * 0.5F;
        // Subtracting half the radius here cancels the half subtracted inside side, so the left
        // tire's outer face lands exactly on -w * 0.43.
        cube(pose, buffer, light, tire, -side - radius * 0.5F, 0.03F, front, radius, 0.55F, radius);
        cube(pose, buffer, light, tire, side - radius * 0.5F, 0.03F, front, radius, 0.55F, radius);
        cube(pose, buffer, light, tire, -side - radius * 0.5F, 0.03F, rear, radius, 0.55F, radius);
        cube(pose, buffer, light, tire, side - radius * 0.5F, 0.03F, rear, radius, 0.55F, radius);
    }

    /**
     * Two white lamps sit at the front from -l * 0.49 and two red ones near the rear from l *
     * 0.45. Each pair is split around x 0, leaving a gap from -w * 0.12 to w * 0.12 at the front
     * and from -w * 0.14 to w * 0.14 at the rear.
     */
    private static void lights(PoseStack pose, MultiBufferSource buffer, int light, float w, float l) {
        cube(pose, buffer, light, Blocks.SEA_LANTERN.defaultBlockState(), -w * 0.34F, 0.42F, -l * 0.49F, w * 0.22F, 0.14F, 0.08F);
        cube(pose, buffer, light, Blocks.SEA_LANTERN.defaultBlockState(), w * 0.12F, 0.42F, -l * 0.49F, w * 0.22F, 0.14F, 0.08F);
        cube(pose, buffer, light, Blocks.REDSTONE_BLOCK.defaultBlockState(), -w * 0.34F, 0.40F, l * 0.45F, w * 0.20F, 0.14F, 0.08F);
        cube(pose, buffer, light, Blocks.REDSTONE_BLOCK.defaultBlockState(), w * 0.14F, 0.40F, l * 0.45F, w * 0.20F, 0.14F, 0.08F);
    }

    /**
     * The listed service styles get a fixed paint and ignore colorIndex. Any other style maps the
     * index onto one of twelve blocks.
     */
    private static BlockState body(VehicleDefinition def, int colorIndex) {
        return switch (def.style) {
            case POLICE -> Blocks.WHITE_CONCRETE.defaultBlockState();
            case TAXI -> Blocks.YELLOW_CONCRETE.defaultBlockState();
            case AMBULANCE -> Blocks.WHITE_CONCRETE.defaultBlockState();
            case FIRE_TRUCK -> Blocks.RED_CONCRETE.defaultBlockState();
            case GARBAGE_TRUCK -> Blocks.GREEN_CONCRETE.defaultBlockState();
            // floorMod keeps negative indices in 0 to 11. So -1 maps to 11 and black concrete, and
            // 13 maps to 1 and blue terracotta.
            default -> switch (Math.floorMod(colorIndex, 12)) {
                case 0 -> Blocks.RED_TERRACOTTA.defaultBlockState();
                case 1 -> Blocks.BLUE_TERRACOTTA.defaultBlockState();
                case 2 -> Blocks.GREEN_TERRACOTTA.defaultBlockState();
                case 3 -> Blocks.ORANGE_TERRACOTTA.defaultBlockState();
                case 4 -> Blocks.YELLOW_TERRACOTTA.defaultBlockState();
                case 5 -> Blocks.LIGHT_BLUE_TERRACOTTA.defaultBlockState();
                case 6 -> Blocks.CYAN_TERRACOTTA.defaultBlockState();
                case 7 -> Blocks.PURPLE_TERRACOTTA.defaultBlockState();
                case 8 -> Blocks.BROWN_TERRACOTTA.defaultBlockState();
                case 9 -> Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState();
                case 10 -> Blocks.GRAY_CONCRETE.defaultBlockState();
                default -> Blocks.BLACK_CONCRETE.defaultBlockState();
            };
        };
    }

    // Renders a full block model stretched to the box at (x, y, z) with size (sx, sy, sz).
    private static void cube(PoseStack pose, MultiBufferSource buffer, int light, BlockState state, float x, float y, float z, float sx, float sy, float sz) {
        // Pushing and popping confine the translate and scale to this one box, so callers can
        // place boxes in any order without undoing anything.
        pose.pushPose();
        pose.translate(x, y, z);
        // A full block model spans 0 to 1 on each axis. Scaling after the translate makes it cover
        // x to x + sx, y to y + sy and z to z + sz, with the offset itself left unscaled.
        pose.scale(sx, sy, sz);
        // Draws through the client's block renderer with the entity's packed light and no overlay,
        // so each box shows the block's normal model and textures.
        Minecraft.getInstance()
                .getBlockRenderer()
                .renderSingleBlock(state, pose, buffer, light, OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(WastelandVehicleEntity entity) {
        // Every part is drawn as a block model, so the block atlas is reported as this entity's
        // texture.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
