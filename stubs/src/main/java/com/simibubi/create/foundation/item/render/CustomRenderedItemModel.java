// Stand-in for Create's com.simibubi.create.foundation.item.render.CustomRenderedItemModel: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.item.render;

public class CustomRenderedItemModel {
}
