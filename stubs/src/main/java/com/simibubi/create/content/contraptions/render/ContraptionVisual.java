// Stand-in for Create's com.simibubi.create.content.contraptions.render.ContraptionVisual: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions.render;

public class ContraptionVisual {
}
