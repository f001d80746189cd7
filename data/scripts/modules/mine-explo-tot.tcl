# placeholder: the damage mine's explosion (ShaderPulseModule): its emitter and the halo's shader
new npemitter pe
new n3dnode n1
new n3dnode n1/minehalo
new nshadernode n1/minehalo/shader
