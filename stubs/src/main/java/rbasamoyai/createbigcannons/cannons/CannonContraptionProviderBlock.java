// Stand-in for Create Big Cannons's rbasamoyai.createbigcannons.cannons.CannonContraptionProviderBlock: only what control_engineering calls, written from its calls.
package rbasamoyai.createbigcannons.cannons;

public class CannonContraptionProviderBlock {
}
