# placeholder: the HUD shield node and its shader
new n3dnode shield
new nshadernode shield/shader
