# placeholder: the dust the ship flies through
new n3dnode dust
new ndustscatter dust/mesh
